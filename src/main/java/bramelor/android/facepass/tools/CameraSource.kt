/*
 * Runs ML Kit face detection on CameraView preview frames and publishes the detected faces as
 * LiveData. open and resume register this object as a frame processor, and pause and close remove
 * it. close also clears faces, so observers drop stale results. Each frame becomes an NV21
 * InputImage rotated by degree. Detection waits on the frame thread, and the result is posted on
 * the UI thread.
 */
package bramelor.android.facepass.tools

import android.app.Activity
import android.graphics.ImageFormat
import android.view.Surface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.bramelor.android.facepass.util.Logger
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size

class CameraSource(val activity: Activity, val camera: CameraView) : FrameProcessor {
  var isCameraOpened = false

  private val TAG = CameraSource::class.java.simpleName

  private val _faces = MutableLiveData<List<Face>>()
  val faces: LiveData<List<Face>> = _faces

  private val _size = MutableLiveData<Size>()
  val size: LiveData<Size> = _size

  /**
   * Fast mode with all contours. Tracking gives faces ids across frames. Faces whose head is
   * narrower than 5% of the image width are ignored.
   */
  private val faceDetector: FaceDetector = run {
    val option = FaceDetectorOptions.Builder()
      .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
      // For face contours detection
      .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
      .setMinFaceSize(0.05f)
      .enableTracking()
      .build()

    FaceDetection.getClient(option)
  }

  /**
   * The processor is attached before the camera opens, so the first frames already reach process.
   */
  fun open() {
    resume()
    camera.open()
  }

  fun resume() {
    camera.addFrameProcessor(this)
  }

  fun pause() {
    camera.removeFrameProcessor(this)
  }

  fun close() {
    pause()
    // Faces are cleared after removing the processor, so no later frame publishes faces again.
    _faces.value = emptyList()
    camera.close()
  }

  fun destroy() {
    camera.destroy()
  }

  /**
   * Get screen orientation
   */
  private fun getOrientation(): Int {
    val displayRotation = activity.windowManager.defaultDisplay.orientation
    return when (displayRotation) {
      Surface.ROTATION_0 -> {
        90
      }
      Surface.ROTATION_90 -> {
        0
      }
      else -> {
        180
      }
    }
  }

  /**
   * Get image degree
   */
  val degree: Int get() {
    // Maps the display rotation to the rotation passed to ML Kit. ROTATION_0 (portrait) gives 270,
    // ROTATION_90 gives 0, and ROTATION_180 or ROTATION_270 both give 180.
    val displayRotation = activity.windowManager.defaultDisplay.orientation
    return when (displayRotation) {
      Surface.ROTATION_0 -> {
        270
      }
      Surface.ROTATION_90 -> {
        0
      }
      else -> {
        180
      }
    }
  }

  override fun process(frame: Frame) {
    val image = frame.getData<ByteArray>()
    val inputImage = InputImage.fromByteArray(
      image,
      frame.size.width,
      frame.size.height,
      degree,
      ImageFormat.NV21
    )
    try {
      // Tasks.await blocks this frame-processing thread until the detector finishes. This keeps
      // results in frame order.
      val detectedFaces = Tasks.await(faceDetector.process(inputImage))
      // nothing to publish when no face was found and none is shown
      if (detectedFaces.isEmpty() && faces.value.isNullOrEmpty()) {
        return
      }
      // LiveData.value may only be set on the main thread, so the update is posted there.
      activity.runOnUiThread {
        _faces.value = detectedFaces
      }
    } catch (e: Exception) {
      Logger.d(TAG, "facex e: $e")
    }
    frame.release()
  }
}
