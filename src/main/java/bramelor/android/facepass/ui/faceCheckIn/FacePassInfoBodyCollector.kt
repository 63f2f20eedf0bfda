package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.response.FacePassInfoResponse
import retrofit2.Response

class FacePassInfoBodyCollector(private val collector: FlowCollector<FacePassInfoResponse>) : FlowCollector<Response<FacePassInfoResponse>> {
    /**
     * Unwraps each Retrofit response to its body, dropping status and headers; a response without
     * a body is skipped.
     */
    override suspend fun emit(value: Response<FacePassInfoResponse>) {
        val body = value.body() ?: return
        collector.emit(body)
    }
}
