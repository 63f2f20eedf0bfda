package bramelor.android.facepass.ui.faceCheckIn

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FetchFacePassInfoExceptionHandler(key: CoroutineContext.Key<*>, private val onFailed: (code: String?, message: String?) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
        // Every uncaught coroutine failure is reported as code "9998", with the exception's
        // toString as message.
        onFailed.invoke("9998", exception.toString())
    }
}
