/*
 * Picks the first navigation destination from the result of LaFileUtil.isExists.
 */
package bramelor.android.facepass.extension

import android.app.Activity

import androidx.navigation.NavController

import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.LaFileUtil

fun NavController.navigatePageForward(activity: Activity) {
    // If it returns true, navigation goes to face check-in. Otherwise it goes to login.
    if (LaFileUtil.isExists(activity)) {
        this.defaultNavigateForward(R.id.faceCheckInFragment)
    } else {
        this.defaultNavigateForward(R.id.loginFragment)
    }
}
