/*
 * Supplies the navigation action from login to face check-in; the private constructor leaves the
 * companion function as the only entry.
 */
package bramelor.android.facepass.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bramelor.android.facepass.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToFaceCheckInFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_loginFragment_to_faceCheckInFragment)
        }
    }
}
