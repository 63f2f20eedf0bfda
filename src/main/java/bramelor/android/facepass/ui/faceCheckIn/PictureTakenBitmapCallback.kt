/*
 * Handles each decoded photo by clearing the previously held bitmap, playing the shutter sound and
 * shrinking the image to a third of each side. It then tells the state view model a picture was
 * taken, stores the scaled bitmap in the face-detect view model and starts the picture update task
 * with the fragment's start and failure callbacks. A null bitmap ends the call before any of these
 * steps, and the waiting dialog is shown last.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.graphics.Bitmap

import com.bramelor.android.facepass.util.MediaUtil
import com.otaliastudios.cameraview.BitmapCallback

import bramelor.android.facepass.apolloTracker

internal class PictureTakenBitmapCallback(private val listener: FaceCheckInCameraListener) : BitmapCallback {
    override fun onBitmapReady(bitmap: Bitmap?) {
        if (bitmap == null)
            return

        //下一次截圖的時侯，需要將之前快取的圖片回收
        apolloTracker.logTrace(
            "影像",
            "INFO",
            "舊影像 byte：${listener.fragment.faceDetectViewModel.currentBitmap?.byteCount}"
        )
        //recycle this bitmap if want to get new image
        listener.fragment.faceDetectViewModel.bitmap.value = null

        apolloTracker.logTrace("影像", "INFO", "取得新影像")

        listener.fragment.mMediaUtil?.play(MediaUtil.MediaName.SHUTTER)

        apolloTracker.logTrace("影像", "INFO", "產生 Scale Bitmap")

        // The sides use integer division, so a 1920x1080 photo becomes 640x360, about one ninth of
        // the pixels. A side under 3 pixels becomes 0, which createScaledBitmap rejects with an
        // exception. Filtering is off, so pixels are sampled without smoothing.
        val scaleDownSize: Int = 3
        val scaleBitmap: Bitmap = Bitmap.createScaledBitmap(
            bitmap,
            bitmap.width / scaleDownSize,
            bitmap.height / scaleDownSize,
            false)

        apolloTracker.logTrace("影像", "INFO", "產生 Scale Bitmap 完畢：${scaleBitmap.byteCount}")

        // The state view model is notified before the scaled bitmap replaces the cleared value.
        listener.fragment.stateViewModel.onPictureTaken()
        listener.fragment.faceDetectViewModel.bitmap.value = scaleBitmap

        //update picture
        listener.fragment.faceDetectViewModel.updatePictureTask(
            listener.fragment.onUpdatePictureTaskStart,
            listener.fragment.onUpdatePictureTaskFailed
        )

        apolloTracker.logTrace("影像", "INFO", "取得新影像結束")

        // The dialog is optional, and nothing is shown when the fragment holds none.
        listener.fragment.waitLoadingProgress?.show()
    }
}
