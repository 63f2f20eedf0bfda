/*
 * Records each HTTP call passing through this OkHttp interceptor. It adds a trace with the URL
 * before sending and a second trace after, with the method, URL and a success or fail flag. It
 * then writes the URL and response body to Logger and returns the response unchanged.
 */
package bramelor.android.facepass.api.interceptor

import com.bramelor.android.facepass.util.Logger
import com.bramelor.apollologger.tracker.ApolloTrackerImpl
import bramelor.android.facepass.apolloTracker
import okhttp3.Interceptor
import okhttp3.Response

class DefaultHttpLoggingInterceptor(val tracker: ApolloTrackerImpl = apolloTracker) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder().build()
        tracker.addTrace(this.javaClass, String.format("[%s] ", "request body=${newRequest.url}"))

        // The result trace must come after proceed, because success is only known once the
        // response exists.
        val response = chain.proceed(newRequest)
        tracker.addTrace(
            this.javaClass,
            String.format(
                "[%s] ",
                newRequest.method
            ) + "${newRequest.url},\n Response: ${if (response.isSuccessful) "[success]" else "[fail]"} "
        )
        Logger.api("${newRequest.url}\n${response.body}")
        return response
    }
}
