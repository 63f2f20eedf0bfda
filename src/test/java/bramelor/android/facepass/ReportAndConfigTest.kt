/*
 * Checks what one start of the app does: error reports are logged as analytics events, and the
 * remote config is applied. startProcess stands in for a fresh process by stopping Koin, clearing
 * ReportManager's static manager and running the Application's onCreate again. The config test
 * starts a second server from a copy of the data directory with a changed config, points the
 * facepass.server property at it only for that start, then reads back each config holder. After
 * each test the config is loaded again from the usual server.
 */
package bramelor.android.facepass

import android.graphics.Rect
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.data.model.Thresholds
import bramelor.android.facepass.data.model.faceplusplus.FaceSearch
import bramelor.android.facepass.data.model.faceplusplus.FaceSearchResult
import bramelor.android.facepass.ui.MainActivity
import com.bramelor.android.facepass.config.ConfigManager
import com.bramelor.android.facepass.config.FaceDetectConfig
import com.bramelor.android.facepass.config.FaceResultConfig
import com.bramelor.android.facepass.config.ScheduleConfig
import com.bramelor.android.facepass.manager.ReportManager
import com.bramelor.android.facepass.util.ApiUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.megvii.cloud.http.HttpRequest
import facepass.server.ReplacementServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** J15: error reports reach the Firebase stand-ins from the start on; the remote config is applied at start. */
@RunWith(RobolectricTestRunner::class)
class ReportAndConfigTest : AppTest() {

    /**
     * The temporary folder and the copied server data in it are deleted after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The config every other test runs with: the one the test server holds. */
    @After
    fun reloadTheServersConfig() {
        // Tests in this class change the loaded config, so it is reloaded from the usual server
        // after each one.
        ConfigManager.getInstance().loadConfig(context)
        idle()
    }

    @Test
    fun aBrokenRegistrationFileAtStartIsReportedAndTheAppGoesOnToSignIn() {
        // Overwrites the registration file with text the app cannot parse.
        File(context.filesDir, "la").writeText("not a registration")
        // Only events logged after this count are read, so reports from earlier starts are
        // ignored.
        val events = FirebaseAnalytics.LOGGED_EVENTS.size
        startProcess()
        // Each error event carries its text in the eProblem parameter.
        val reports = FirebaseAnalytics.LOGGED_EVENTS.drop(events).filter { it.name == "error_event" }.map { it.params.getString("eProblem")!! }
        assertTrue(reports.toString(), reports.any { it.contains("getLaContent exception:") })
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                allowPermissions(activity)
                assertEquals("LoginFragment", destination(activity)?.label)
            }
        }
    }

    @Test
    fun aConfigWithASearchOffsetOf10IsAppliedAtStartAndRaisesTheBarForAMatch() {
        // e5 73.975: with the default offset 3 a confidence of 80 counts, with 10 it does not.
        val search = FaceSearch(emptyList(), listOf(FaceSearchResult(80.0, "e|E|name|", "token")), Thresholds(62.327, 69.101, 73.975), "request", 1)
        // The match is taken under the config in force before the restart, as a baseline.
        assertNotNull(search.selectResult)

        val data = folder.newFolder("data")
        // The config is changed in a copy, so the shared test server's files stay as they were.
        TestServer.server.dataDir().toFile().copyRecursively(data)
        File(data, "storage/facepass-android.appspot.com/config/prd.txt").writeText("""{"connection_timeout":11000,"read_timeout":12000,
            "pt_connection_timeout":13000,"pt_read_timeout":14000,"face_check_left":-300,"face_check_top":-310,"face_check_right":320,
            "face_check_bottom":330,"face_check_width":240,"face_check_height":480,"face_search_threshold_offset":10,
            "upload_photo_period_time":1234,"face_result_crop_offset":150}""")
        // Port 0 lets the system choose a free port for the second server.
        val other = ReplacementServer.start(0, data.toPath())
        val setting = System.getProperty("facepass.server")
        try {
            System.setProperty("facepass.server", other.baseUrl())
            startProcess()
        } finally {
            // The property is restored and the second server stopped even if the start throws.
            System.setProperty("facepass.server", setting)
            other.stop()
        }

        // The same search now yields no match, because the restart applied offset 10.
        assertNull(search.selectResult)
        assertEquals(listOf(11000L, 12000L, 13000L, 14000L), listOf(ApiUtil.getCurrentConnectionTimeout(), ApiUtil.getCurrentReadTimeout(),
            ApiUtil.getCurrentPTConnectionTimeout(), ApiUtil.getCurrentPTReadTimeout()))
        // The face service's HTTP client takes the two general timeouts as Ints.
        assertEquals(listOf(11000, 12000), listOf(HttpRequest.getConnectionTimeout(), HttpRequest.getReadTimeout()))
        assertEquals(Rect(-300, -310, 320, 330), FaceDetectConfig.getFaceCheckRect())
        assertEquals(listOf(240, 480, 1234, 150), listOf(FaceDetectConfig.getCurrentWidth(), FaceDetectConfig.getCurrentHeight(),
            ScheduleConfig.getUploadPeriodTime(), FaceResultConfig.getCropOffset()))
    }

    /** The host's part: the app's process starts afresh (nothing set up by an earlier start). */
    private fun startProcess() {
        stopKoin()
        // Setting the static manager to null by reflection makes the next start create
        // ReportManager again.
        ReportManager::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, null)
        (context as FacePassApp).onCreate()
        idle()
    }
}
