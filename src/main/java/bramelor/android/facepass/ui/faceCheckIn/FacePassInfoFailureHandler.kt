package bramelor.android.facepass.ui.faceCheckIn

class FacePassInfoFailureHandler(private val onFailed: (code: String?, message: String?) -> Unit) {
        operator fun invoke(e: Throwable) {
            // Uses the same code "9998" as the coroutine exception handler.
            onFailed.invoke("9998", e.toString())
        }
    }
