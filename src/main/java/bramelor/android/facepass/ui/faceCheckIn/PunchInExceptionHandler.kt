/*
 * A coroutine context element that catches uncaught exceptions from a punch-in coroutine and
 * reports them through onFailedPunchIn. It is registered under the CoroutineExceptionHandler key,
 * so adding it to a launch context makes it that coroutine's handler.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType

internal class PunchInExceptionHandler(
    private val owner: PunchInAction,
    private val punchCard: FPPunchCard
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The full stack trace fills the status slot, and the message, or empty text when it is
        // null, fills the detail slot. Only onFailedPunchIn is called here.
        owner.model.onFailedPunchIn(
            exception.stackTraceToString(),
            exception.message ?: "",
            FPPunchType.fromType(punchCard.attendanceType)
        )
    }

}
