/*
 * Wraps a single FacePassInfo as the data field, with no meta block.
 */
package bramelor.android.facepass.data.model.response

import bramelor.android.facepass.data.model.FacePassInfo

data class FacePassInfoResponse(
    val data: FacePassInfo
)
