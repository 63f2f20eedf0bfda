/*
 * Passes each new face list to the view model's checkFace; for the face its callback supplies,
 * updates faceTools from the bounding box, then validates the resulting integer rect against
 * cropBorderRect and rootWidth.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.graphics.Rect
import androidx.lifecycle.Observer
import com.google.mlkit.vision.face.Face

class FaceDetectObserver(private val model: FaceCheckInViewModel) : Observer<List<Face>> {
    override fun onChanged(faces: List<Face>) {
        model.checkFace(faces) { face ->

            model.faceTools?.run {
                updateRect(face.boundingBox)
            }

            // Falls back to an empty rect when no face bounds are available
            val inRect = model.faceTools?.rectF?.let { rectF ->
                Rect().also {
                    // roundOut grows the rect outward, so 1.2,3.7,10.1,20.5 becomes 1,3,11,21.
                    rectF.roundOut(it)
                }
            } ?: Rect()
            model.isValidFaceCheck(rect = inRect, checkBorderRect = model.cropBorderRect, windowWidth = model.rootWidth)
        }
    }
}
