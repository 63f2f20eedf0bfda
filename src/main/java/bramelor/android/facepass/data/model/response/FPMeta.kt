/*
 * Meta block that carries only the HTTP status code as an integer.
 */
package bramelor.android.facepass.data.model.response

class FPMeta(
    val httpStatusCode: Int
)
