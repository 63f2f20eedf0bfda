package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.response.GeneralErrorResponse

class PunchInErrorHandler(
    private val owner: PunchInBlock,
    private val punchCard: FPPunchCard
) {
    suspend operator fun invoke(response: GeneralErrorResponse) {
        // A missing error or field falls back to placeholder text, so both callbacks get non-null
        // strings.
        val status = response.error?.status ?: "Error Status Empty"
        val detail = response.error?.detail ?: "Error Detail Empty"

        // Both callbacks get the same status, detail and punch type, in this order.
        owner.viewModel.onFailedPunchIn(
            status,
            detail,
            FPPunchType.fromType(punchCard.attendanceType)
        )

        owner.viewModel.onFailed(
            status,
            detail,
            FPPunchType.fromType(punchCard.attendanceType)
        )
    }
}
