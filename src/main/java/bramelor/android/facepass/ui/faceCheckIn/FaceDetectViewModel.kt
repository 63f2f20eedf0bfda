package bramelor.android.facepass.ui.faceCheckIn

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.FaceDetectUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import bramelor.android.facepass.api.KEY_FOR_IMAGE_FILE
import bramelor.android.facepass.api.defaultFaceDetectApiService
import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.data.model.FCIState
import bramelor.android.facepass.data.model.MessageCard
import bramelor.android.facepass.data.model.faceplusplus.GeneralFacePlusErrorResponse
import bramelor.android.facepass.data.model.faceplusplus.onFacePlusApiFailed
import bramelor.android.facepass.extension.toByteArray
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Recognises the snapshot: Face++ detect gives the face token, search looks it up in the device's
 * face set, and the selected result becomes fciState.faceSearch (and employeeFace, which survives
 * the messages that clear faceSearch).
 */
class FaceDetectViewModel(val fciState: FCIState) : ViewModel() {

    /**
     * The scaled snapshot shown on screen; PictureTakenBitmapCallback clears it before each new
     * one.
     */
    val bitmap: MutableLiveData<Bitmap?> = MutableLiveData()

    /**
     * The snapshot kept for the photo saved with the punch or with the failed recognition.
     */
    var currentBitmap: Bitmap? = null

    var messageAssignHelper: MessageAssignHelper? = null

    private var imageShotSource: FaceCheckInViewModel? = null

    /**
     * Links the view model whose timer takes the snapshots; the screen calls it each time the
     * camera opens.
     */
    fun setImageShotSource(model: FaceCheckInViewModel) {
        imageShotSource = model
    }

    /**
     * Cancels a snapshot still waiting on the shot source's delay, once the punch flow has moved
     * on.
     */
    fun stopDelayCanceled() {
        imageShotSource?.stopTimer()
    }

    /**
     * Starts the recognition task for the snapshot just published in bitmap. onStart runs later on
     * the main thread, so the caller's loading dialog is already showing; a throw from it goes to
     * onFailed.
     */
    fun updatePictureTask(onStart: () -> Unit, onFailed: (Throwable) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            fciState.modifyState(viewModelScope, FDStateFaceDetectingStart)
            try {
                onStart()
            } catch (e: Exception) {
                apolloTracker.logTrace("影像", "ERROR", "辨識 task 失敗：$e")
                endDetect(FDStateFaceDetectingError)
                showFailedMessage()
                onFailed(e)
            }
        }
    }

    /**
     * Detect, then search in the face set. onSuccess: a result was selected; onFailed: the service
     * did not answer (no network, timeout); onGetResultFailed: no face, no match above the
     * threshold, or the service refused the request. All three run on the main thread.
     */
    fun detectByte(
        landmark: Int,
        attributes: String,
        faceSetToken: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
        onGetResultFailed: () -> Unit,
    ) {
        val picture = bitmap.value ?: return run {
            endDetect(FDStateFaceDetectingError)
            showFailedMessage()
            onGetResultFailed()
        }

        FaceDetectUtil.getInstance().setFaceDetecting(true)
        fciState.modifyState(viewModelScope, FDStateFaceDetecting)

        viewModelScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            apolloTracker.logTrace("影像", "ERROR", "Face++ 無回應：$throwable")
            endDetect(FDStateFaceDetectingError)
            onFailed()
        }) {
            val imageFile = MultipartBody.Part.createFormData(
                KEY_FOR_IMAGE_FILE,
                IMAGE_FILE_NAME,
                withContext(Dispatchers.IO) { picture.toByteArray() }.toRequestBody(IMAGE_MEDIA_TYPE.toMediaType())
            )
            val service = defaultFaceDetectApiService(false)

            // A refused call emits nothing, so its answer below stays null.
            val faceToken = service.detectByte(API_KEY, API_SECRET, landmark, attributes, imageFile)
                .onFacePlusApiFailed(doOnApiFailed = ::traceApiFailed)
                .firstOrNull()?.body()?.faces?.firstOrNull()?.faceToken

            val faceSearch = faceToken?.let {
                service.search(API_KEY, API_SECRET, faceSetToken, RESULT_COUNT, it, imageFile)
                    .onFacePlusApiFailed(doOnApiFailed = ::traceApiFailed)
                    .firstOrNull()?.body()
            }

            val selectResult = faceSearch?.selectResult
            apolloTracker.logTrace("影像", "INFO", "Face++ 辨識結果：${selectResult?.id}")
            if (selectResult == null) {
                endDetect(FDStateFaceDetectingError)
                showFailedMessage()
                onGetResultFailed()
            } else {
                currentBitmap = picture
                fciState.faceSearch.value = faceSearch
                fciState.employeeFace.value = faceSearch
                endDetect(FDStateFaceDetectingSuccess)
                onSuccess()
            }
        }
    }

    private fun traceApiFailed(error: GeneralFacePlusErrorResponse) {
        apolloTracker.logTrace("影像", "ERROR", "Face++ 失敗：${error.errorMessage}")
    }

    private fun endDetect(state: FaceDetectState) {
        FaceDetectUtil.getInstance().setFaceDetecting(false)
        fciState.modifyState(viewModelScope, state)
    }

    /**
     * The message returns the screen to normal detection once it has been shown.
     */
    private fun showFailedMessage() {
        messageAssignHelper?.run {
            assignMessage(MessageCard(getString(R.string.common_failed_retry), R.color.task_failed_B92E2E))
        }
    }

    companion object {
        /**
         * The tree holds no Face++ credential, so these parts are sent empty.
         */
        private const val API_KEY = ""
        private const val API_SECRET = ""

        private const val RESULT_COUNT = 1
        private const val IMAGE_FILE_NAME = "image.jpg"
        private const val IMAGE_MEDIA_TYPE = "image/jpeg"
    }
}
