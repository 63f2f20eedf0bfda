/*
 * Holds an error reply's integer time used, its message and its request ID.
 */
package bramelor.android.facepass.data.model.faceplusplus

data class GeneralFacePlusErrorResponse(
        val timeUsed: Int,
        val errorMessage: String,
        val requestId: String
)
