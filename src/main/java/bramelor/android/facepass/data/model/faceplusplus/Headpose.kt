package bramelor.android.facepass.data.model.faceplusplus

/**
 * Holds three double angles, pitch, roll and yaw, as one value.
 */
data class Headpose(
    val pitch_angle: Double,
    val roll_angle: Double,
    val yaw_angle: Double
)
