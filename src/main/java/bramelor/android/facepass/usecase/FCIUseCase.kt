/*
 * Holds face check-in state as LiveData: the detection state, face search results and messages to
 * show. Writes to the state go through modifyState on the main thread, and the getters derive
 * display text and the current state, with defaults when nothing is set.
 */
package bramelor.android.facepass.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import bramelor.android.facepass.data.model.FCIState
import bramelor.android.facepass.data.model.FacePassInfo
import bramelor.android.facepass.data.model.MessageCard
import bramelor.android.facepass.data.model.faceplusplus.FaceSearch
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState

class FCIUseCase : FCIState {
    override var facePassInfo: FacePassInfo? = null
    private val _state = MutableLiveData<FaceDetectState>(FaceDetectState.FDStateNormal)

    override val message: MutableLiveData<MessageCard> = MutableLiveData()

    override var state: LiveData<FaceDetectState> = _state
    /**
     * Launching on Dispatchers.Main lets callers on any thread set the value, because
     * LiveData.value may only be set on the main thread.
     */
    override fun modifyState(scope: CoroutineScope, detectState: FaceDetectState) {
        scope.launch(
            Dispatchers.Main
        ) { _state.value = detectState }
    }

    override var faceSearch: MutableLiveData<FaceSearch?> = MutableLiveData()
    override var employeeFace: MutableLiveData<FaceSearch?> = MutableLiveData()

    override val employeeName: String get() = this.faceSearch.value?.selectResult?.name?:""
    /**
     * Yields a full-width comma only when a matched name exists, and an empty string otherwise.
     */
    override val needComa: String get() = if(this.faceSearch.value?.selectResult?.name.isNullOrEmpty()) "" else "，"

    override val currentState: FaceDetectState get() = this.state.value ?: FaceDetectState.FDStateNormal

}
