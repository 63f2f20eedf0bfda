package bramelor.android.facepass

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.ui.MainActivity
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.LaFileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J2, J3: registration through the sign-in page, the registration check and unbinding. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest : AppTest() {

    /** Starts the app with the permissions already granted and hands the activity to [block]. */
    private fun start(block: (MainActivity) -> Unit) {
        TestServer.server
        shadowOf(context).grantPermissions(*PERMISSIONS)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                block(activity)
            }
        }
    }

    /** The host's part: the login page's WebView hands a page's command to the app's own client. */
    private fun command(activity: MainActivity, url: String): Boolean {
        val web = activity.findViewById<WebView>(R.id.web_login_host)
        val handled = (shadowOf(web).webViewClient as WebViewClient).shouldOverrideUrlLoading(web, url)
        idle()
        return handled
    }

    /** Polls until the check-in screen's registration check has answered. */
    private fun awaitDestination(activity: MainActivity, label: String) {
        for (i in 0 until 100) {
            idle()
            if (destination(activity)?.label == label) return
            Thread.sleep(50)
        }
    }

    @Test
    fun signInPageRegistersTheDeviceAndCheckInShowsItsLocation() = start { activity ->
        assertEquals("LoginFragment", destination(activity)?.label)
        val web = activity.findViewById<WebView>(R.id.web_login_host)
        command(activity, "js://webview/initial")
        val deviceCode = FacePassApp.preferencesHelper.deviceCode
        assertEquals("updatedeviceid(\"$deviceCode\")", shadowOf(web).lastEvaluatedJavascript)

        assertTrue(command(activity, signIn()))

        val device = TestServer.server.devices().last { it.deviceCode == deviceCode }
        assertEquals("FaceCheckInFragment", destination(activity)?.label)
        assertEquals(device.companyId, LaFileUtil.getCompanyId(activity))
        assertEquals(device.locationName, LaFileUtil.getLocationName(activity))
        assertEquals(device.licenseKey, LaFileUtil.getLicenseKey(activity))
        assertEquals(TestServer.server.company().faceSetToken, LaFileUtil.getFaceSetToken(activity))
        assertTrue(screen(activity), screen(activity).contains("text: ${device.locationName}"))
    }

    @Test
    fun longPressOnTheLocationAndConfirmUnregistersTheDevice() {
        register()
        start { activity ->
            assertEquals("FaceCheckInFragment", destination(activity)?.label)
            activity.findViewById<TextView>(R.id.txt_face_check_in_location).performLongClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
            assertEquals(context.getString(R.string.title_release_binding), message)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals("LoginFragment", destination(activity)?.label)
            assertFalse(LaFileUtil.isExists(activity))
        }
    }

    @Test
    fun aRegistrationWithoutCompanyIdEndsOnTheLoginPage() = start { activity ->
        val bad = signIn().replace(Regex("companyId=[^&]*&"), "")
        command(activity, bad)
        awaitDestination(activity, "LoginFragment")
        assertEquals("LoginFragment", destination(activity)?.label)
    }
}
