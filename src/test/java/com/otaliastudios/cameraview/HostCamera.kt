package com.otaliastudios.cameraview

import android.graphics.ImageFormat
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.engine.CameraBaseEngine
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.size.Size

/**
 * The camera's part, which no device plays under Robolectric: the preview size the engine picks
 * when it opens, preview frames, and the picture a snapshot delivers to the view's listeners.
 */
object HostCamera {

    /** The engine opens and picks the preview stream size with the app's selector (sizes in the view's orientation). */
    fun pickPreviewSize(camera: CameraView, vararg sizes: Size): List<Size> {
        val engine = CameraView::class.java.getDeclaredField("mCameraEngine").apply { isAccessible = true }.get(camera)
        return (engine as CameraBaseEngine).previewStreamSizeSelector!!.select(sizes.toList())
    }

    /** A preview frame in NV21, as the engine hands it to frame processors. */
    fun frame(nv21: ByteArray, width: Int, height: Int): Frame =
        ByteBufferFrameManager(1, null).apply { setUp(ImageFormat.NV21, Size(width, height), Angles()) }
            .getFrame(nv21, System.currentTimeMillis())!!

    /** A snapshot's JPEG, handed to every listener of the view as the engine does when a snapshot ends. */
    fun takePicture(camera: CameraView, jpeg: ByteArray, width: Int, height: Int) {
        val result = PictureResult(PictureResult.Stub().apply {
            isSnapshot = true
            data = jpeg
            size = Size(width, height)
            format = PictureFormat.JPEG
            facing = Facing.FRONT
        })
        camera.mListeners.toList().forEach { it.onPictureTaken(result) }
    }
}
