/*
 * On click, shows the ASK_LEAVE confirmation dialog: the negative button only closes it, and any
 * other button unregisters the device through the fragment.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.content.DialogInterface
import android.view.View
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.DialogUtils

class LeaveClickListener(
  private val fragment: FaceCheckInFragment
) : View.OnClickListener {
  override fun onClick(v: View?) {
    DialogUtils.showMessageDialog(
      fragment.context,
      fragment.getString(R.string.ASK_LEAVE),
      { dialog, which ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          dialog.dismiss()
        } else {
          fragment.deviceUnRegistration()
        }
      })
  }
}
