/*
 * Face box as integer top-left corner, width and height.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class FaceRectangle(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
)
