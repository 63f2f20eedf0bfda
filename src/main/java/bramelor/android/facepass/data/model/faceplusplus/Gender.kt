/*
 * Data model wrapping one string value, compared and copied by that value.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Gender(
    val value: String
)
