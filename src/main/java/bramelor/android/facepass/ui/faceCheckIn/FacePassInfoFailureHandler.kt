package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.STATUS_CODE_OK_HTTP_CLIENT_FAILURE

class FacePassInfoFailureHandler(private val onFailed: (code: String?, message: String?) -> Unit) {
        operator fun invoke(e: Throwable) {
            // Uses the same code as the coroutine exception handler.
            onFailed.invoke(STATUS_CODE_OK_HTTP_CLIENT_FAILURE, e.toString())
        }
    }
