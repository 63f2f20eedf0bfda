/*
 * Handles a failed punch. It always closes the waiting dialog and plays the failure sound. Any
 * status code other than the not-registered one stops there.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.appcompat.app.AlertDialog

import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.MediaUtil

import bramelor.android.facepass.data.model.FPPunchType

internal class PunchFailHandler(val fragment: FaceCheckInFragment) : (String, String, FPPunchType) -> Unit {
    override fun invoke(statusCode: String, errorMsg: String, punchType: FPPunchType) {
        fragment.waitLoadingProgress?.dismiss()
        fragment.mMediaUtil?.play(MediaUtil.MediaName.PUNCH_FAIL)
        // For the not-registered code only, the handler shows a non-cancelable dialog with the
        // error message, and its confirm button unregisters the device. It also pauses the clock,
        // cancels the daily timer and closes the camera source, skipping any of these that are
        // null.
        if (statusCode == StateViewModel.PT_CheckInMachineNotRegistered) {
            val context = fragment.binding.root.context
            AlertDialog.Builder(context).setMessage(fragment.getString(R.string.please_login_again, errorMsg))
                .setCancelable(false)
                .setPositiveButton(R.string.SH_Confirm02, DeviceUnregisterClickListener(this))
                .show()
            fragment.stateViewModel.pauseClock()
            fragment.mEveryDayTimeManager?.cancel()
            fragment.mCameraSource?.close()
        }
    }
}
