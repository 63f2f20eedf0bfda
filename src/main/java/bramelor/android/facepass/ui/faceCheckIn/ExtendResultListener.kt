/*
 * Reacts to a fragment result by reading an FPPunchCard under the "result" key and logging it,
 * then either cancels the punch or starts the extend work process.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.os.Bundle
import android.view.View
import com.bramelor.android.facepass.util.Logger
import bramelor.android.facepass.data.model.FPPunchCard

class ExtendResultListener(
  private val fragment: FaceCheckInFragment,
  private val view: View
) : (String, Bundle) -> Unit {

  override fun invoke(key: String, result: Bundle) {
    // A missing key and a value of another type both give null, so both take the cancel branch.
    val punchCard = result["result"] as? FPPunchCard
    Logger.d(fragment.TAG, "Result from Extend: $punchCard")
    fragment.apolloTrace(level = "INFO", msg = "Result from Extend: $punchCard")
    if (punchCard == null) {
      fragment.stateViewModel.cancelPunchCard()
    } else {
      fragment.waitLoadingProgress?.show()
      // The progress is shown at once, and the work call runs 200 ms later through the view's
      // message queue.
      view.postDelayed({ fragment.viewModel.punchExtendWorkProcess(punchCard) }, 200)
    }
  }
}
