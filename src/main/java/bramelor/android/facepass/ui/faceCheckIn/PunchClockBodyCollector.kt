/*
 * Forwards each Retrofit response body to the wrapped collector, passing null onward when a
 * response has no body.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

class PunchClockBodyCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Response<*>> {
    override suspend fun emit(value: Response<*>) {
        val body = value.body()
        collector.emit(body)
    }
}
