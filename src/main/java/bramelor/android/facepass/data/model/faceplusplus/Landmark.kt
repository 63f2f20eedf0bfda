/*
 * Bundles four fields, each of its own type, so equality and copy cover all four together.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Landmark(
        val contourChin: ContourChin,
        val mouthUpperLipBottom: MouthUpperLipBottom,
        val mouthUpperLipLeftContour2: MouthUpperLipLeftContour2,
        val rightEyePupil: RightEyePupil
)
