/*
 * Posts ProgressListRunnable to the UI thread, which LiveData.observe requires, and does nothing
 * when the fragment has no activity.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.fragment.app.FragmentActivity

internal class RunOnUiThreadAction(val model: LogViewModel, val fragment: FaceCheckInFragment) : () -> Unit {
    override fun invoke() {
        val activity: FragmentActivity? = fragment.activity
        activity?.runOnUiThread(ProgressListRunnable(this))
    }
}
