/*
 * Upload response that pairs FPMeta with an UploadResponse of succeeded and failed items.
 */
package bramelor.android.facepass.data.model.response

data class FPUploadResponse(
    val meta: FPMeta,
    val data: UploadResponse
)
