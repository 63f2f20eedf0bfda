/*
 * Reports a server error response for one punch card. A missing status or detail falls back to
 * fixed text. The same three values then go first to onFailedPunchIn and then to onFailed on the
 * owner's model.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.response.GeneralErrorResponse

internal class PunchInErrorHandler(
    private val owner: PunchInAction,
    private val punchCard: FPPunchCard
) : suspend (GeneralErrorResponse) -> Unit {
    override suspend fun invoke(response: GeneralErrorResponse) {
        // A null error object or a null field yields the placeholder, so both callbacks always
        // receive non-null strings.
        val status = response.error?.status ?: "Error Status Empty"
        val detail = response.error?.detail ?: "Error Detail Empty"

        owner.model.onFailedPunchIn(
            status,
            detail,
            FPPunchType.fromType(punchCard.attendanceType)
        )

        owner.model.onFailed(
            status,
            detail,
            FPPunchType.fromType(punchCard.attendanceType)
        )
    }
}
