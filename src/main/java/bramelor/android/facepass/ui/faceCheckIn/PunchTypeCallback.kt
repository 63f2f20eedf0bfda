/*
 * Handles a chosen FPPunchType: it shows the loading progress on the UI thread and adds a trace of
 * the punch type, keyed by the view model's class.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.data.model.FPPunchType
import timber.log.Timber

class PunchTypeCallback(
  private val model: FaceCheckInViewModel,
  private val fragment: FaceCheckInFragment
) : (FPPunchType) -> Unit {

  override fun invoke(punchType: FPPunchType) {


    // With no activity attached, the progress is skipped but the trace is still added.
    fragment.activity?.runOnUiThread {

      Timber.d("Click PunchCard: Show9: ${Thread.currentThread()}")
      fragment.waitLoadingProgress?.show()
      Timber.d("Click PunchCard: Show10: ${Thread.currentThread()}")
    }
    apolloTracker.addTrace(model::class.java, punchType.toString())
  }
}
