/*
 * Builds the navigation actions from the Azure screen to the face check-in screen and to the login
 * screen, each with no arguments.
 */
package bramelor.android.facepass.ui.azure

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bramelor.android.facepass.R

class AzureFragmentDirections private constructor() {
    companion object {
        fun actionAzureFragmentToFaceCheckInFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_azureFragment_to_faceCheckInFragment)

        fun actionAzureFragmentToLoginFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_azureFragment_to_loginFragment)
    }
}
