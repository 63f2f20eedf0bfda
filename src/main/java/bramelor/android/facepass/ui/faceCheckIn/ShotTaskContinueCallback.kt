/*
 * Logs the current check-in state, then takes a picture snapshot from the fragment's camera view.
 */
package bramelor.android.facepass.ui.faceCheckIn

import timber.log.Timber

class ShotTaskContinueCallback(
  private val model: FaceCheckInViewModel,
  private val fragment: FaceCheckInFragment
) : () -> Unit {

  override fun invoke() {
    Timber.d("Continue run state shotTask : ${model.fciState.currentState}")
    fragment.binding.camera.takePictureSnapshot()
  }
}
