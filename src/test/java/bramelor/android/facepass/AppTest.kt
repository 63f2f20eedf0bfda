package bramelor.android.facepass

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import bramelor.android.facepass.ui.MainActivity
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInFragment
import com.bramelor.android.facepass.R
import facepass.server.ReplacementServer
import java.net.URL
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs

/** The replacement server that the setting (facepass.server, set by the build) points the app at. */
object TestServer {
    private val port = URL(System.getProperty("facepass.server")).port
    var server: ReplacementServer = ReplacementServer.start(port)
        private set

    /** Runs [block] with no server behind the setting, as when the network is gone; a fresh one follows. */
    fun down(block: () -> Unit) {
        server.stop()
        try {
            block()
        } finally {
            server = ReplacementServer.start(port)
        }
    }
}

/** Each test starts the app afresh: Koin's global container goes with the test's application. */
abstract class AppTest {
    /**
     * The server is up, and the host's part: the device, and WorkManager (with no manifest merger
     * here, its start-up provider is not declared).
     */
    @Before
    fun setUpHost() {
        TestServer.server
        // The device: 2 GB free on the data partition, and sounds that load.
        val blocks = ((2048L shl 20) / ShadowStatFs.BLOCK_SIZE).toInt()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, for up to ten seconds: the app also works on its own threads. */
    fun await(done: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    fun <T> waitFor(what: String, value: () -> T?): T {
        var found: T? = null
        await { value().also { found = it } != null }
        return found ?: throw AssertionError("timed out waiting for $what")
    }

    /** The host's part: a person answers the activity's permission request with "allow". */
    fun allowPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        idle()
    }

    private fun navHost(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    fun destination(activity: AppCompatActivity) = navHost(activity).navController.currentDestination

    /** The fragment of the destination shown. */
    fun shownFragment(activity: AppCompatActivity) = navHost(activity).childFragmentManager.primaryNavigationFragment

    /** What a person sees: the destination, the texts shown and the page a WebView loads. */
    fun screen(activity: AppCompatActivity): String {
        val lines = mutableListOf("screen: ${destination(activity)?.label}")
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            when (view) {
                is WebView -> lines += "web page: ${shadowOf(view).lastLoadedUrl}"
                is TextView -> if (view.text.isNotBlank()) lines += "text: ${view.text}"
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return lines.joinToString("\n")
    }

    /**
     * An administrator signs in on the replacement server's page for this device; the page's
     * answer is the command URL it redirects the WebView to.
     */
    fun signIn(account: String = "admin"): String {
        val deviceCode = FacePassApp.preferencesHelper.deviceCode.ifEmpty {
            java.util.UUID.randomUUID().toString().also { FacePassApp.preferencesHelper.deviceCode = it }
        }
        val location = TestServer.server.company().locations[0].locationId
        val page = URL(TestServer.server.baseUrl() + "HRM/Account/Login").openConnection() as java.net.HttpURLConnection
        page.instanceFollowRedirects = false
        page.requestMethod = "POST"
        page.doOutput = true
        page.outputStream.use { it.write("account=$account&deviceCode=$deviceCode&locationId=$location".toByteArray()) }
        return page.getHeaderField("Location")
    }

    /** A registered device restarted straight onto the check-in screen, handed to [block]. */
    fun onCheckIn(block: (FaceCheckInFragment) -> Unit) {
        register()
        val restart = Intent(context, MainActivity::class.java).putExtra(ARG_IS_RESTART, true)
        ActivityScenario.launch<MainActivity>(restart).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                block(shownFragment(activity) as FaceCheckInFragment)
            }
        }
    }

    /** Registers this device the way the login page does: the LA file from the page's command. */
    fun register() = com.bramelor.android.facepass.util.LaFileUtil.saveFile(context, android.net.Uri.parse(signIn()))

    companion object {
        val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    }
}
