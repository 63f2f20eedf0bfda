/*
 * Starts observing the progress list, tied to the fragment's lifecycle; each run adds a new
 * observer.
 */
package bramelor.android.facepass.ui.faceCheckIn

internal class ProgressListRunnable(val action: RunOnUiThreadAction) : Runnable {
    override fun run() {
        action.model.progressList.observe(action.fragment, ProgressListObserver(this))
    }
}
