/*
 * Coroutine exception handler that reports only the exception's message, which may be null, to
 * onFailed; unlike FetchFacePassInfoExceptionHandler, it passes no status code.
 */
package bramelor.android.facepass.ui.faceCheckIn

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PunchClockExceptionHandler(key: CoroutineContext.Key<*>, private val onFailed: (message: String?) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
        onFailed.invoke(exception.message)
    }
}
