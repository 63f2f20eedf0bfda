package bramelor.android.facepass.api.errorHandler

import bramelor.android.facepass.apolloTracker
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Last stop of a coroutine failure nobody caught: it is logged and traced, and the app goes on.
 */
val defaultCoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    Timber.e(throwable)
    apolloTracker.logTrace("CoroutineExceptionHandler", "ERROR", throwable.toString())
}
