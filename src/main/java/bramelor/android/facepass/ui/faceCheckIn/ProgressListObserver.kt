/*
 * Turns the upload progress list into a percentage message on the fragment's progress dialog, and
 * reports success once the formatted value is exactly "100".
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.Observer

internal class ProgressListObserver(private val runnable: ProgressListRunnable) : Observer<List<Int>> {
    override fun onChanged(list: List<Int>) {
        val totalProgress = list.sum()
        // Each entry counts for up to 100. Entries of 50, 100 and 0 give 150 out of 300.
        val maxProcess = list.size * 100
        val progressPercentage = runnable.action.model.calculatePercentage(totalProgress, maxProcess)
        runnable.action.fragment.progressDialog?.setMessage("Uploading $progressPercentage%")

        // The check compares strings, so completion depends on calculatePercentage producing
        // exactly "100".
        if (progressPercentage == "100") {
            runnable.action.model.onUploadComplete.invoke("Upload success")
        }
    }
}
