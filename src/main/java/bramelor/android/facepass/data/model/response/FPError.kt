/*
 * Error body with status, title and detail strings; only mulitiDetail may be null.
 */
package bramelor.android.facepass.data.model.response

class FPError(
    val status: String,
    val title: String,
    val detail: String,
    val mulitiDetail: String?
)
