/*
 * Forwards each Retrofit response's body downstream. For unsuccessful responses body() is null, so
 * the downstream collector then receives null instead of an error.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.response.GeneralSuccessResponse
import bramelor.android.facepass.data.model.response.PunchCardResponse
import retrofit2.Response

class PunchInFlowCollector(
    private val collector: FlowCollector<GeneralSuccessResponse<PunchCardResponse>?>,
    private val owner: PunchInMapFlow
) : FlowCollector<Response<GeneralSuccessResponse<PunchCardResponse>>> {

    override suspend fun emit(value: Response<GeneralSuccessResponse<PunchCardResponse>>) {
        collector.emit(value.body())
    }

}
