/*
 * Stores one integer x and y pair, and equality compares both coordinates.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class MouthUpperLipBottom(
        val x: Int,
        val y: Int
)
