package bramelor.android.facepass.tools

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

/**
 * Maps a face bounding Rect from detector image coordinates into screen coordinates, writing the
 * result into the shared rectF. updateRect rebuilds matrix on each call: it rotates by degree
 * about the rect centre, scales by the screen-to-preview ratios with the x axis mirrored, then
 * shifts right so mirrored x values become positive. For a 1080x1920 screen with the default
 * 480x640, the scales are -2.25 and 3.0. rectF is overwritten on every call, so callers must read
 * it before the next face.
 */
class FaceTools(
  val degree: Int,
  val screenWidth: Int,
  val screenHeight: Int,
  val previewWidth: Int,
  val previewHeight: Int,
  previewRatioWidth: Int = 480,
  previewRatioHeight: Int = 640,
) {
  // calculate screen ratio
  private val ratioWidth: Float = screenWidth.toFloat() / previewRatioWidth.toFloat()
  private val ratioHeight: Float = screenHeight.toFloat() / previewRatioHeight.toFloat()

  val matrix = Matrix()
  val rectF = RectF()

  fun updateRect(rect: Rect) {
    rectF.apply {
      left = rect.left.toFloat()
      right = rect.right.toFloat()
      top = rect.top.toFloat()
      bottom = rect.bottom.toFloat()
    }
    matrix.setRotate(degree.toFloat(), rect.exactCenterX(), rect.exactCenterY())
    matrix.postScale(-ratioWidth, ratioHeight)
    matrix.postTranslate(previewWidth - (previewWidth - screenWidth) / ratioHeight, 0f)
    matrix.mapRect(rectF)
  }
}
