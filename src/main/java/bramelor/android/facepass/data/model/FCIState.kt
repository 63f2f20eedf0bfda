/*
 * Contract for a face check-in state holder that exposes observable face search results, the
 * employee's details, messages and a FaceDetectState. The state is exposed as read-only LiveData,
 * so changes go through modifyState, which takes the coroutine scope to run in.
 */
package bramelor.android.facepass.data.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import bramelor.android.facepass.data.model.faceplusplus.FaceSearch
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState

interface FCIState {
    var faceSearch: MutableLiveData<FaceSearch?>
    var facePassInfo: FacePassInfo?
    var employeeFace: MutableLiveData<FaceSearch?>
    val employeeName: String
    val needComa: String
    val message: MutableLiveData<MessageCard>
    val state: LiveData<FaceDetectState>
    fun modifyState(scope: CoroutineScope, state: FaceDetectState)
    /**
     * Gives a direct read of the current state without observing the state LiveData.
     */
    val currentState: FaceDetectState
}
