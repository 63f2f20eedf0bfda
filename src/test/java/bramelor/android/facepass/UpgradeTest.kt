/*
 * Exercises the version check that MainActivity runs through WorkManager against TestServer, whose
 * store and portal versions a test may change. The outcomes covered are a store prompt that opens
 * the store page, a portal download that ends in an install dialog, a truncated download that is
 * reported and not offered, a quiet success and a quiet failure, and a daily worker that
 * re-enqueues itself. Progress is read from the unique works versionWorker, downloadWorker and
 * scheduleCallWorker and from the requests the server records. @Before and @After reset static and
 * server state so one test cannot affect the next.
 */
package bramelor.android.facepass

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import bramelor.android.facepass.ui.MainActivity
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.install.ScheduleManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J12: the version check MainActivity starts (store page, portal, download, install prompt) and its daily re-run. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest : AppTest() {

    /**
     * A getter, so each use reads TestServer.server afresh.
     */
    private val server get() = TestServer.server
    /**
     * The file the portal download writes into app-specific external storage; tests delete it
     * first, so its presence shows that a download happened.
     */
    private val upgradeApk get() = File(context.getExternalFilesDir(null), "upgrade.apk")

    /** The host's part: each test is a fresh process, so the manager made in an earlier one is gone. */
    @Before
    fun freshProcess() {
        // Sets the static field to null through reflection (the receiver argument is ignored for a
        // static field), so the next use builds a new ScheduleManager.
        ScheduleManager::class.java.getDeclaredField("mScheduleManager").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun restoreVersions() {
        // Restores the company's default versions, so a version changed here does not carry into
        // the next test.
        server.storeVersion = server.company().versions.store
        server.portalVersion = server.company().versions.portal
        server.portalApkCutShort = false
    }

    @Test
    fun aNewerStoreVersionWithTheStoreAppAsksToUpdateAndOpensTheStore() {
        // Versions are compared number by number: 2.5.10 is newer than 2.5.4.
        server.storeVersion = "2.5.10"
        // A package named com.android.vending makes the store app look installed, which is the
        // condition for the store route.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        shadowOf(context).grantPermissions(*PERMISSIONS)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val dialog = waitFor("the upgrade dialog") { ShadowDialog.getLatestDialog() as AlertDialog? }
                assertEquals(activity.getString(R.string.SH_PlsUpdateLatestVersion), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
                assertEquals(activity.getString(R.string.SH_VersionUpgradeNotification), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                idle()
                val store = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, store.action)
                assertEquals(Uri.parse("market://details?id=" + activity.packageName), store.data)
                // On the store route, no versionWorker work exists.
                assertEquals(null, versionWork())
            }
        }
    }

    @Test
    fun anOlderStoreOrNoStoreAppLetsThePortalsNewerApkDownloadAndAskToInstall() {
        // Only the portal is newer here, and no store app is installed.
        server.portalVersion = "2.6.0"
        upgradeApk.delete()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val dialog = waitFor("the install dialog") { ShadowDialog.getLatestDialog() as AlertDialog? }
                assertTrue(dialog.isShowing)
                // The package link's query (its download token) went with the download.
                assertTrue(server.requests().any { it.startsWith("GET /api/publish/apk/") && it.contains("?token=") })
                // The message must contain the portal's version between a colon and a comma.
                assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains(":2.6.0,"))
                val confirm = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                assertEquals(activity.getString(R.string.dialog_btn_Confirm), confirm.text.toString())
                // Counting events first lets the check below see only the events logged after the
                // confirm click.
                val events = FirebaseAnalytics.LOGGED_EVENTS.size
                confirm.performClick()
                idle()
                // The package is handed to the root install as tmp.apk, read as a valid package (no error report).
                assertTrue(File(activity.filesDir, "tmp.apk").readBytes().contentEquals(upgradeApk.readBytes()))
                // Comparing against an empty list prints the parameters of any error_event in the
                // failure message.
                assertEquals(listOf<Any>(), FirebaseAnalytics.LOGGED_EVENTS.drop(events).filter { it.name == "error_event" }.map { it.params })
                assertFalse(dialog.isShowing)
            }
        }
    }

    @Test
    fun aDownloadCutShortIsReportedAndNotOffered() {
        server.portalVersion = "2.6.0"
        // The server sends the apk truncated.
        server.portalApkCutShort = true
        val events = FirebaseAnalytics.LOGGED_EVENTS.size
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { _ ->
                waitFor("the download") { downloadWork()?.state?.takeIf { it.isFinished } }
                idle()
                assertNull(ShadowDialog.getLatestDialog())
                // The failure must show up as an event whose eProblem parameter mentions the
                // invalid apk.
                assertTrue(FirebaseAnalytics.LOGGED_EVENTS.drop(events).any { it.params.getString("eProblem")?.contains("download apk is invalid!!") == true })
            }
        }
    }

    /** A store page without a version (the app not listed there) goes on to the portal too. */
    @Test
    fun aPortalWithoutUpdateDownloadsAndShowsNothing() {
        server.storeVersion = null
        upgradeApk.delete()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                assertEquals(WorkInfo.State.SUCCEEDED, waitFor("the portal's answer") { versionWork()?.state?.takeIf { it.isFinished } })
                idle()
                assertNull(ShadowDialog.getLatestDialog())
                // No upgrade.apk means nothing was downloaded.
                assertFalse(upgradeApk.exists())
                assertFalse(activity.isFinishing)
            }
        }
    }

    @Test
    fun withoutAServerTheCheckFailsQuietly() {
        val setting = System.getProperty("facepass.server")
        System.setProperty("facepass.server", "http://127.0.0.1:9/")
        try {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { activity ->
                    assertEquals(WorkInfo.State.FAILED, waitFor("the failed check") { versionWork()?.state?.takeIf { it.isFinished } })
                    idle()
                    assertNull(ShadowDialog.getLatestDialog())
                    assertFalse(activity.isFinishing)
                }
            }
        } finally {
            // System.setProperty throws on a null value, so this restore requires facepass.server
            // to have been set before the test.
            System.setProperty("facepass.server", setting)
        }
    }

    @Test
    fun theDailyCallChecksAgainAndReArmsItself() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { _ ->
                val first = dailyWork()!!
                assertEquals(WorkInfo.State.ENQUEUED, first.state)
                assertEquals(TimeUnit.HOURS.toMillis(24), first.initialDelayMillis)
                val startCheck = waitFor("the start's check") { versionWork()?.takeIf { it.state.isFinished } }
                // Store requests are counted before the daily run, so a higher count later shows
                // that the daily run asked the store again.
                val storeChecks = server.requests().count { it.startsWith("GET /store/apps/details") }
                // The test driver marks the delay as met, so the daily worker runs now instead of
                // after 24 hours.
                WorkManagerTestInitHelper.getTestDriver(context)!!.setInitialDelayMet(first.id)
                // A new id under scheduleCallWorker shows that the worker enqueued its successor.
                val next = waitFor("the next day's call") { dailyWork()?.takeIf { it.id != first.id } }
                assertEquals(WorkInfo.State.ENQUEUED, next.state)
                assertEquals(TimeUnit.HOURS.toMillis(24), next.initialDelayMillis)
                assertTrue(waitFor("the day's store check") { server.requests().count { it.startsWith("GET /store/apps/details") }.takeIf { it > storeChecks } } > storeChecks)
                // With no newer version on the store page, the day's check goes on to ask the portal.
                assertEquals(WorkInfo.State.SUCCEEDED, waitFor("the day's check") { versionWork()?.takeIf { it.id != startCheck.id && it.state.isFinished } }.state)
            }
        }
    }

    /**
     * get() blocks on WorkManager's future; firstOrNull gives null when nothing has been enqueued
     * under that name.
     */
    private fun versionWork() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("versionWorker").get().firstOrNull()

    private fun downloadWork() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("downloadWorker").get().firstOrNull()

    private fun dailyWork() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("scheduleCallWorker").get().firstOrNull()
}
