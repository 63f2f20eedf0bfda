/*
 * Maps a flow of FacePassInfoResponse to their FacePassInfo data and can be stacked on
 * FacePassInfoBodyFlow; nothing is cached, so every collect re-collects the source.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import bramelor.android.facepass.data.model.FacePassInfo
import bramelor.android.facepass.data.model.response.FacePassInfoResponse

class FacePassInfoDataFlow(private val source: Flow<FacePassInfoResponse>) : Flow<FacePassInfo> {
    override suspend fun collect(collector: FlowCollector<FacePassInfo>) {
        source.collect(FacePassInfoDataCollector(collector))
    }
}
