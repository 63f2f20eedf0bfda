/*
 * Sends a punch card to the punch-time API and updates the check-in view model from the result.
 * The request flow gets an error handler through onApiFailed, is wrapped by PunchInMapFlow, and
 * has its nulls dropped. For each remaining response it moves fciState to punch-card success,
 * picks a message for the punch type, runs the lottery draw and then reports success. Errors
 * thrown inside the flow go to onFailedPunchIn, and the flow runs in the view model scope with an
 * exception handler added.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.viewModelScope
import com.bramelor.android.facepass.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import bramelor.android.facepass.FacePassDomain
import bramelor.android.facepass.api.defaultApiService
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import bramelor.android.facepass.data.model.response.PunchCardResponse
import bramelor.android.facepass.extension.onApiFailed

internal class PunchInAction(
    val model: FaceCheckInViewModel
) : (FPPunchCard) -> Unit {

    override fun invoke(punchCard: FPPunchCard) {
        // Each call builds a new request flow, and nothing is sent until launchIn starts
        // collecting it.
        val flow = defaultApiService(FacePassDomain.domain.pTUrl).punchCard(punchCard)
            .onApiFailed(
                handler = PunchInErrorHandler(
                    owner = this,
                    punchCard = punchCard
                )
            )
        val mappedFlow = PunchInMapFlow(flow = flow)

        // A null from the mapped flow is skipped here, so it reaches neither the success path nor
        // onFailedPunchIn.
        mappedFlow
            .filterNotNull()
            .onEach { response: GeneralSuccessResponse<PunchCardResponse> ->
                model.fciState.modifyState(
                    scope = model.viewModelScope,
                    state = FaceDetectState.FDStatePunchCardSuccess
                )
                val fpPunchType = FPPunchType.fromType(punchCard.attendanceType)

                // A type that matches none of the five branches still takes the success path, but
                // with the contact-manager network error string as its message.
                val successMessageResourceId: Int = when (fpPunchType.type) {
                    FPPunchType.WORK_START.type -> R.string.PT_ClockInCheckInSuccess
                    FPPunchType.WORK_STOP.type -> R.string.PT_ClockOutCheckInSuccess
                    FPPunchType.OUT_OF_OFFICE.type -> R.string.PT_GoOutCheckInSuccess
                    FPPunchType.REST_START.type -> R.string.PT_BreakStartCheckInSuccess
                    FPPunchType.REST_END.type -> R.string.PT_BreakEndCheckInSuccess
                    else -> R.string.network_error_fragment_contact_manager
                }
                // The lottery draw gets the same message id and runs before onSuccess is called.
                LotteryDrawAction(model, punchCard, successMessageResourceId)()
                model.onSuccess.invoke(successMessageResourceId, response.data.attendanceHistoryId)
            }
            .catch { error ->
                model.onFailedPunchIn(
                    error.stackTraceToString(),
                    error.message ?: "",
                    FPPunchType.fromType(punchCard.attendanceType)
                )
            }
            .launchIn(
                scope = model.viewModelScope +
                        PunchInExceptionHandler(
                            owner = this,
                            punchCard = punchCard
                        )
            )
    }
}
