/*
 * Adapts a Retrofit Call into a cold Flow that emits the decoded body once. Collecting it suspends
 * in suspendCancellableCoroutine, enqueues the call and resumes with the body or with the failure,
 * which the flow throws to the collector. Cancelling the collecting coroutine also cancels the
 * HTTP call.
 */
package bramelor.android.facepass.api.adapter

import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

class BodyCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Flow<T>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<T>): Flow<T> = flow {
        emit(suspendCancellableCoroutine { request(call, it) })
    }

    private fun request(call: Call<T>, continuation: CancellableContinuation<T>) {
        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                try {
                    // A null body, as on an error status, makes !! throw, and the catch delivers
                    // that as a failure instead of letting it escape the callback.
                    continuation.resume(response.body()!!)
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
        })

        // If the coroutine is cancelled before a reply, the in-flight call is cancelled; a later
        // resume on the cancelled continuation is ignored.
        continuation.invokeOnCancellation {
            call.cancel()
        }
    }
}
