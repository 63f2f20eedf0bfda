package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import retrofit2.Response

class FetchPunchClockCalendarsFlowCollector(
    private val collector: FlowCollector<GeneralSuccessResponse<PunchClockCalendarsOriginal>>,
    private val owner: FetchPunchClockCalendarsFlow
) : FlowCollector<Response<GeneralSuccessResponse<PunchClockCalendarsOriginal>>> {

    override suspend fun emit(value: Response<GeneralSuccessResponse<PunchClockCalendarsOriginal>>) {
        // Passes on only the body; a response without one (non-2xx) is skipped, as filterNotNull
        // does in fetchPunchClockCalendars.
        value.body()?.let { collector.emit(it) }
    }

}
