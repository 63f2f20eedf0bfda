/*
 * Holds the check-in fragment's binding together with its FaceCheckInViewModel and declares no
 * behaviour.
 */
package bramelor.android.facepass.ui.faceCheckIn

import com.bramelor.android.facepass.databinding.FragmentFaceCheckInBinding

class UATLogViewManager(
    val binding: FragmentFaceCheckInBinding,
    val faceCheckInViewModel: FaceCheckInViewModel,
)
