/*
 * On long press, pauses the camera source and asks before uploading the local log file. Cancel
 * resumes the camera and closes the dialog; confirm shows a progress dialog kept on the fragment
 * and starts the upload.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bramelor.android.facepass.util.DialogUtils
import bramelor.android.facepass.tools.CameraSource

class UploadLogLongClickListener(
  private val textView: AppCompatTextView,
  private val fragment: FaceCheckInFragment
) : View.OnLongClickListener {
  override fun onLongClick(v: View?): Boolean {
    fragment.mCameraSource?.pause()
    DialogUtils.showMessageDialog(
      textView.context,
      "開始上傳本機執行記錄檔案，供工程人員追查狀態、排除異常。",
      { dialog, which ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          fragment.mCameraSource?.resume()
          dialog.dismiss()
        } else {
          fragment.progressDialog =
            DialogUtils.newProgressDialog(textView.context, "Uploading ", false).apply {
              show()
            }
          fragment.logViewModel.uploadLog()
        }
      })
    // Returning false leaves the long press unconsumed, so the view's normal click handling may
    // still run.
    return false
  }
}
