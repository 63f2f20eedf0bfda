/*
 * Exposes the upstream flow of Retrofit responses as a flow of calendar success responses by
 * handing each downstream collector to FetchPunchClockCalendarsFlowCollector, so the conversion of
 * each response happens in that collector.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.PunchClockCalendarsOriginal
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import retrofit2.Response

class FetchPunchClockCalendarsFlow(private val flow: Flow<Response<GeneralSuccessResponse<PunchClockCalendarsOriginal>>>) :
    Flow<GeneralSuccessResponse<PunchClockCalendarsOriginal>> {

    override suspend fun collect(collector: FlowCollector<GeneralSuccessResponse<PunchClockCalendarsOriginal>>) {
        // Every collect call subscribes to the upstream flow anew, and the wrapper gets both the
        // downstream collector and this flow as its owner.
        flow.collect(FetchPunchClockCalendarsFlowCollector(collector, this))
    }

}
