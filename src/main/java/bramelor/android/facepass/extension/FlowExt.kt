package bramelor.android.facepass.extension

import bramelor.android.facepass.api.converter.defaultGson
import bramelor.android.facepass.data.model.Meta
import bramelor.android.facepass.data.model.response.GeneralErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Catch Apollo Api Failed in flow extension
 *
 * A response with an error status is not emitted downstream; the handler gets its error body
 * instead. An empty error body reaches the handler as an error-less response whose meta holds the
 * HTTP status; a body that is not JSON throws to the collector.
 */
fun <T : Response<*>> Flow<T>.onApiFailed(
    handler: suspend (error: GeneralErrorResponse) -> Unit
): Flow<T> = flow {
    collect { response ->
        if (response.isSuccessful) emit(response) else {
            val error: GeneralErrorResponse? = defaultGson.fromJson(
                withContext(Dispatchers.IO) { response.errorBody()?.string() },
                GeneralErrorResponse::class.java
            )
            handler(error ?: GeneralErrorResponse(null, Meta(response.code().toString())))
        }
    }
}
