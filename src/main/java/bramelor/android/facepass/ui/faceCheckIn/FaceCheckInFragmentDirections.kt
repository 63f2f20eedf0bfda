/*
 * Builds the navigation actions that leave the face check-in screen: one to the login screen with
 * no arguments, and one to the Azure screen that carries an Int "fromWhere" argument, which
 * defaults to 0.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bramelor.android.facepass.R

class FaceCheckInFragmentDirections private constructor() {
  private data class ActionFaceCheckInFragmentToAzureFragment(
    val fromWhere: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_faceCheckInFragment_to_azureFragment

    /**
     * Builds a new Bundle on each call, and it holds only "fromWhere".
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("fromWhere", this.fromWhere)
        return result
      }
  }

  companion object {

    fun actionFaceCheckInFragmentToLoginFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_faceCheckInFragment_to_loginFragment)

    fun actionFaceCheckInFragmentToAzureFragment(fromWhere: Int = 0): NavDirections =
      ActionFaceCheckInFragmentToAzureFragment(fromWhere)
  }
}
