/*
 * Adapts a flow of Retrofit punch responses into a flow of nullable bodies by wrapping each
 * downstream collector in PunchInFlowCollector. Every collect call subscribes to the upstream flow
 * again.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import bramelor.android.facepass.data.model.response.PunchCardResponse
import retrofit2.Response

class PunchInMapFlow(private val flow: Flow<Response<GeneralSuccessResponse<PunchCardResponse>>>) :
    Flow<GeneralSuccessResponse<PunchCardResponse>?> {

    override suspend fun collect(collector: FlowCollector<GeneralSuccessResponse<PunchCardResponse>?>) {
        flow.collect(PunchInFlowCollector(collector, this))
    }
}
