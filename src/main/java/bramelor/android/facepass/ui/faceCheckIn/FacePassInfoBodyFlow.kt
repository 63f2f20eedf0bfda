/*
 * Adapts a flow of Retrofit responses into a flow of their bodies by collecting the source through
 * FacePassInfoBodyCollector, which skips responses without a body.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.response.FacePassInfoResponse
import retrofit2.Response

class FacePassInfoBodyFlow(private val source: Flow<Response<FacePassInfoResponse>>) : Flow<FacePassInfoResponse> {
    override suspend fun collect(collector: FlowCollector<FacePassInfoResponse>) {
        source.collect(FacePassInfoBodyCollector(collector))
    }
}
