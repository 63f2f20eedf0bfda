/*
 * Camera listener that passes each captured picture on for bitmap decoding.
 */
package bramelor.android.facepass.ui.faceCheckIn

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult

class FaceCheckInCameraListener internal constructor(val fragment: FaceCheckInFragment) : CameraListener() {
    override fun onPictureTaken(result: PictureResult) {
        super.onPictureTaken(result)
        // Decoding runs asynchronously; PictureTakenBitmapCallback gets the result and reaches the
        // fragment through this listener's public fragment field.
        result.toBitmap(PictureTakenBitmapCallback(this))
    }
}
