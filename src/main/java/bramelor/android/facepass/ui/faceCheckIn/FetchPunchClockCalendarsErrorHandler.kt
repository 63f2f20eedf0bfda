/*
 * Turns a fetch error into a failure callback: invoking it passes only the throwable's message,
 * which may be null, to onFailed and emits nothing to the collector.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse

class FetchPunchClockCalendarsErrorHandler(private val onFailed: (String?) -> Unit) {
    suspend operator fun invoke(collector: FlowCollector<GeneralSuccessResponse<PunchClockCalendarsOriginal>>, error: Throwable) {
        onFailed(error.message)
    }
}
