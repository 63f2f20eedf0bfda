/*
 * Holds an integer x and y, as a type that cannot be swapped with the other point classes.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class RightEyePupil(
        val x: Int,
        val y: Int
)
