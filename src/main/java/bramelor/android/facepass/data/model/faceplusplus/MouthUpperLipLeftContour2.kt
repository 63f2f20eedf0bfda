/*
 * Stores an integer x and y pair as its own type, apart from the other point classes.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class MouthUpperLipLeftContour2(
        val x: Int,
        val y: Int
)
