/*
 * Response that pairs FPMeta with a nullable FPError and has no data payload.
 */
package bramelor.android.facepass.data.model.response

data class FPResponse(
    val meta: FPMeta,
    val error: FPError?

)
