/*
 * Checks MainActivity's first moments: the permission request on a fresh start, the message and
 * exit when every permission is refused, and a restart that goes straight to check-in once
 * registered. No permissions are granted beforehand, so the activity's own request is what gets
 * observed.
 */
package bramelor.android.facepass

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.ui.MainActivity
import com.bramelor.android.facepass.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J1: the start, the permission refusal and the restart. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun firstStartAsksPermissionsThenShowsTheSignInPage() {
        // TestServer.server is read so that it exists before the activity starts; the sign-in URL
        // below is built from its baseUrl.
        TestServer.server
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                // The request must name exactly PERMISSIONS, in the same order.
                assertEquals(PERMISSIONS.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
                allowPermissions(activity)
                assertEquals("LoginFragment", destination(activity)?.label)
                // The login URL must carry the server's base URL and an original_target parameter.
                assertTrue(screen(activity), screen(activity).contains("web page: ${TestServer.server.baseUrl()}HRM/Account/Login?original_target="))
            }
        }
    }

    @Test
    fun deniedPermissionsShowTheMessageAndFinish() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                val request = shadowOf(activity).lastRequestedPermission
                // Answers the recorded request with -1 (PackageManager.PERMISSION_DENIED) for
                // every permission.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { -1 })
                idle()
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
                // One message covers both the storage refusal and the camera refusal.
                assertTrue(message, message.contains(context.getString(R.string.SH_StorageAccessIsDisabled)))
                assertTrue(message, message.contains(context.getString(R.string.SH_NoTurnOnCameraAuthorized)))
                // The negative button must close the app.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
                idle()
                assertTrue(activity.isFinishing)
            }
        }
    }

    @Test
    fun restartWithARegistrationGoesStraightToCheckIn() {
        register()
        // ARG_IS_RESTART marks the launch as a restart; with register() done first, navigation
        // must end on faceCheckInFragment.
        val restart = Intent(context, MainActivity::class.java).putExtra(ARG_IS_RESTART, true)
        ActivityScenario.launch<MainActivity>(restart).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                assertEquals(R.id.faceCheckInFragment, destination(activity)?.id)
            }
        }
    }
}
