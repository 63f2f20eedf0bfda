package bramelor.android.facepass.ui.faceCheckIn

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import bramelor.android.facepass.STATUS_CODE_OK_HTTP_CLIENT_FAILURE

class FetchFacePassInfoExceptionHandler(key: CoroutineContext.Key<*>, private val onFailed: (code: String?, message: String?) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
        // Every uncaught coroutine failure is reported as code STATUS_CODE_OK_HTTP_CLIENT_FAILURE,
        // with the exception's toString as message.
        onFailed.invoke(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, exception.toString())
    }
}
