/*
 * Wraps the single Int age value held in a face's Attributes.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class Age(val value: Int)
