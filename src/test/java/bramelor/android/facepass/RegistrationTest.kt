/*
 * Checks how the login page registers the tablet, how failures and refusals there are handled, and
 * how the tablet is unbound. Instead of rendering a page, the tests call the app's own
 * WebViewClient with command URLs and the sign-in URL from signIn. They then check the
 * registration file read through LaFileUtil, the shown destination and the server's device list.
 * start grants the permissions, launches MainActivity and runs each test inside onActivity, and
 * the scenario is closed when the block returns. The alerts the app raises are read from the shown
 * dialogs.
 */
package bramelor.android.facepass

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.ui.MainActivity
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInFragment
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.LaFileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
        // With the permissions granted up front, no permission request comes between start and the
        // first screen.
        shadowOf(context).grantPermissions(*PERMISSIONS)
        // use closes the scenario, and so the activity, once the block returns or throws.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                block(activity)
            }
        }
    }

    private fun webView(activity: MainActivity) = activity.findViewById<WebView>(R.id.web_login_host)

    /**
     * The client the app installed on the WebView, read back through its shadow, since the
     * platform offers no getter here.
     */
    private fun client(activity: MainActivity) = shadowOf(webView(activity)).webViewClient as WebViewClient

    /** The host's part: the login page's WebView hands a page's command to the app's own client. */
    private fun command(activity: MainActivity, url: String): Boolean =
        client(activity).shouldOverrideUrlLoading(webView(activity), url).also { idle() }

    /**
     * A request that is not for the main frame, standing for an image or other resource the page
     * loads.
     */
    private fun partOfThePage(url: String) = object : WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The cast throws if the shown fragment is not the check-in screen.
     */
    private fun checkIn(activity: MainActivity) = shownFragment(activity) as FaceCheckInFragment

    /**
     * The most recently shown AlertDialog, or null if none has been shown.
     */
    private fun latestAlert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun signInPageRegistersTheDeviceAndCheckInShowsItsLocation() = start { activity ->
        assertEquals("LoginFragment", destination(activity)?.label)
        // The initial command makes the app call updatedeviceid on the page with its device code.
        command(activity, "js://webview/initial")
        val deviceCode = FacePassApp.preferencesHelper.deviceCode
        assertEquals("updatedeviceid(\"$deviceCode\")", shadowOf(webView(activity)).lastEvaluatedJavascript)

        // The sign-in URL is consumed by the app, which registers the device and opens check-in.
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
    fun pageRefusalsStartOverAndLoadFailuresAskForTheManager() = start { activity ->
        val page = webView(activity)
        // The sign-in page's URL, kept to check the page is reloaded after a refusal.
        val signInUrl = shadowOf(page).lastLoadedUrl
        // A registration is saved first, so the refusal can be seen to delete it.
        LaFileUtil.saveFile(activity, android.net.Uri.parse(signIn()))
        // Loading another page first means the reload checked below is a real reload of the
        // sign-in URL.
        page.loadUrl("about:blank")
        command(activity, "js://webview/no-authority")
        assertFalse(LaFileUtil.isExists(activity))
        assertEquals(signInUrl, shadowOf(page).lastLoadedUrl)

        // A load error from the older callback with a bad URL raises no dialog; only the
        // host-lookup error below does.
        client(activity).onReceivedError(page, WebViewClient.ERROR_BAD_URL, "bad url", signInUrl)
        assertEquals(null, latestAlert())
        // A part of the page (an image, say) that cannot be fetched is no reason to ask for the manager.
        client(activity).onReceivedError(page, partOfThePage(signInUrl + "logo.png"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "no host"
        })
        idle()
        assertEquals(null, latestAlert())
        client(activity).onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", signInUrl)
        idle()
        val dialog = latestAlert()!!
        assertEquals(context.getString(R.string.network_error_fragment_contact_manager), dialog.message())
        // The negative button goes back to the login page with a new WebView.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("LoginFragment", destination(activity)?.label)
        assertNotSame(page, webView(activity))
    }

    @Test
    fun longPressOnTheLocationAndConfirmUnregistersTheDevice() {
        // Registering before the launch makes the app open on the check-in screen.
        register()
        start { activity ->
            assertEquals("FaceCheckInFragment", destination(activity)?.label)
            // A long press on the location text asks to release the binding.
            activity.findViewById<TextView>(R.id.txt_face_check_in_location).performLongClick()
            idle()
            val dialog = latestAlert()!!
            assertEquals(context.getString(R.string.title_release_binding), dialog.message())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals("LoginFragment", destination(activity)?.label)
            assertFalse(LaFileUtil.isExists(activity))
        }
    }

    /**
     * A registration without a company id is checked with the server: the device's info from the
     * server keeps the screen; once the server no longer knows the device, the check ends on the
     * login page.
     */
    @Test
    fun aRegistrationWithoutCompanyIdIsCheckedWithTheServer() = start { activity ->
        command(activity, signIn().replace(Regex("companyId=[^&]*&"), ""))
        val companyId = TestServer.server.devices().last { it.deviceCode == FacePassApp.preferencesHelper.deviceCode }.companyId
        // The server's answer fills facePassInfo asynchronously, so the test waits for it.
        await { checkIn(activity).fciUseCase.facePassInfo?.companyId == companyId }
        idle()
        assertEquals(companyId, checkIn(activity).fciUseCase.facePassInfo?.companyId)
        assertEquals("FaceCheckInFragment", destination(activity)?.label)

        // The device is unbound first, so the same command can register it again.
        activity.findViewById<TextView>(R.id.txt_face_check_in_location).performLongClick()
        latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val command = signIn().replace(Regex("companyId=[^&]*&"), "")
        // With the device unknown to the server, the check ends on the login page and deletes the
        // registration file.
        TestServer.server.unregister(FacePassApp.preferencesHelper.deviceCode)
        command(activity, command)
        await { destination(activity)?.label == "LoginFragment" }
        assertEquals("LoginFragment", destination(activity)?.label)
        assertFalse(LaFileUtil.isExists(activity))
    }

    @Test
    fun aPunchTheServerRefusesAsNotRegisteredAsksToSignInAgain() {
        register()
        start { activity ->
            val fragment = checkIn(activity)
            TestServer.server.unregister(FacePassApp.preferencesHelper.deviceCode)
            // The punch is sent through the view model, so no face recognition is needed.
            fragment.viewModel.punch(FPPunchType.REST_START, TestServer.server.company().employees[0].employeeId)
            await { latestAlert()?.message()?.endsWith(context.getString(R.string.please_login_again, "").trim()) == true }
            latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals("LoginFragment", destination(activity)?.label)
            assertFalse(LaFileUtil.isExists(activity))
        }
    }
}
