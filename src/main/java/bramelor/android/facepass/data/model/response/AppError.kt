package bramelor.android.facepass.data.model.response

/**
 * Mapping of Error object in GeneralErrorResponse from Apollo Server
 */
data class AppError(
    val status: String = "",
    val title: String = "",
    val detail: String = ""
)
