/*
 * Two string lists, successItems and errorItems, carried as FPUploadResponse's data field.
 */
package bramelor.android.facepass.data.model.response

data class UploadResponse(
    val successItems: List<String>,
    val errorItems: List<String>
)
