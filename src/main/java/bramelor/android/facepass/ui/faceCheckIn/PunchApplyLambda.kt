/*
 * Handles the answer to a punch prompt for one card. A true flag starts the extend-work path and
 * false starts the normal punch process. Both run as coroutines on the main dispatcher inside the
 * view model's scope, so clearing the view model cancels them. The punch type and employee id are
 * held but not read here.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import timber.log.Timber

class PunchApplyLambda(
    private val card: FPPunchCard,
    private val viewModel: FaceCheckInViewModel,
    private val punchType: FPPunchType,
    private val employeeId: String
) :
    (Boolean) -> Unit {
    override fun invoke(isExtendWork: Boolean) {
        if (isExtendWork) {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.toExtendWork(card)
            }
        } else {
            Timber.d("Click PunchCard: Show3: ${Thread.currentThread()}")
            // Also launched on Main, so onPunchIn can touch the views; the logs record the caller's
            // thread.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.punchProcess(card)
            }
            // launch returns without waiting for its block, so this line logs before punchProcess
            // has finished.
            Timber.d("Click PunchCard: Show4: ${Thread.currentThread()}")
        }
    }
}
