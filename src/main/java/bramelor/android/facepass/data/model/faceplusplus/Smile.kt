/*
 * Holds two doubles, a value and a threshold, which data class equality compares together.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Smile(
    val threshold: Double,
    val value: Double
)
