/*
 * Wraps a single string value, and data class equality compares that string.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Glass(
    val value: String
)
