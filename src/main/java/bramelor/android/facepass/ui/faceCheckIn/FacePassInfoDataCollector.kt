/*
 * Forwards the data field of each FacePassInfoResponse to the wrapped collector;
 * FacePassInfoDataFlow uses it to turn a response flow into a FacePassInfo flow.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.FacePassInfo
import bramelor.android.facepass.data.model.response.FacePassInfoResponse

class FacePassInfoDataCollector(private val collector: FlowCollector<FacePassInfo>) : FlowCollector<FacePassInfoResponse> {
    override suspend fun emit(value: FacePassInfoResponse) {
        val data = value.data
        collector.emit(data)
    }
}
