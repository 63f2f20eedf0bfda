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

/**
 * Turns a call into a Flow that emits the whole Response once, error statuses included; the
 * request is enqueued only when the Flow is collected.
 */
class ResponseCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Flow<Response<T>>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<T>): Flow<Response<T>> = flow {
        emit(suspendCancellableCoroutine { request(call, it) })
    }

    private fun request(call: Call<T>, continuation: CancellableContinuation<Response<T>>) {
        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // No response at all (an IOException such as a timeout or no network): the
                // collector gets the exception, which the callers' catch blocks report as code
                // STATUS_CODE_OK_HTTP_CLIENT_FAILURE.
                continuation.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                continuation.resume(response)
            }
        })

        // Cancelling the collecting coroutine cancels the HTTP call.
        continuation.invokeOnCancellation {
            call.cancel()
        }
    }
}
