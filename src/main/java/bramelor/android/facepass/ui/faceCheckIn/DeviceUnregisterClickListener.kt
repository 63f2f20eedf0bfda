/*
 * Confirm-button listener for the dialog that PunchFailHandler builds; it closes the dialog first,
 * then has the fragment unregister the device.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.content.DialogInterface

internal class DeviceUnregisterClickListener(private val handler: PunchFailHandler) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        handler.fragment.deviceUnRegistration()
    }
}
