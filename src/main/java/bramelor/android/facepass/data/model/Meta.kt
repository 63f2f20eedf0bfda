/*
 * Holds an HTTP status code, kept as a String rather than a number.
 */
package bramelor.android.facepass.data.model

class Meta(
    val httpStatusCode: String
)
