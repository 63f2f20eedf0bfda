/*
 * Combines one detected face's attributes, bounding rectangle, token and landmark into one value.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Face(
        val attributes: Attributes,
        val faceRectangle: FaceRectangle,
        val faceToken: String,
        val landmark: Landmark
)
