/*
 * Checks the app's logging and log upload. A trace goes encrypted into a per-day file under
 * files/logs and decrypts back with a header made from the app name, version and device build. A
 * long press on the version text uploads the decrypted logs as a zip. Day logs older than 14 days
 * go when check-in starts. The log upload service returns from handling only after its upload
 * reached the server. A @Before reconfigures logback for every test, because each test gets a new
 * files folder inside the same JVM.
 */
package bramelor.android.facepass

import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AlertDialog
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInFragment
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.util.ContextInitializer
import com.bramelor.android.LogUploadIntentService
import com.bramelor.android.facepass.util.LaFileUtil
import com.bramelor.apollologger.encrypt.ApolloLoggerDecryptor
import com.bramelor.apollologger.encrypt.ApolloLoggerWriter
import com.bramelor.apollologger.encrypt.FileHeaderConfig
import java.io.ByteArrayInputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.slf4j.LoggerFactory

/** J10 encrypted logs and J11 log upload. */
@RunWith(RobolectricTestRunner::class)
class LogTest : AppTest() {

    /**
     * The host's part: a process configures logback (assets/logback.xml) once, for its own files
     * folder; each test here is a new app with a new files folder in the same JVM. Also 2 GB free.
     */
    @Before
    fun newProcess() {
        // slf4j hands out a stand-in factory while the app's first trace (on its timer thread) binds it.
        for (i in 0 until 100) if (LoggerFactory.getILoggerFactory() !is LoggerContext) Thread.sleep(20)
        // The loop above waits at most 100 × 20 ms = 2 s for the real factory; if it is still a
        // different type, this cast throws.
        val logback = LoggerFactory.getILoggerFactory() as LoggerContext
        // reset drops the appenders that still write into the previous test's files folder.
        logback.reset()
        // autoConfig reads the logback configuration again, so file paths resolve against this
        // test's files folder.
        ContextInitializer(logback).autoConfig()
    }

    @Test
    fun tracesAreWrittenEncryptedToTheDayLogAndDecryptBack() {
        onCheckIn {
            // Traces are written as they are made: the screen's start is already in the day's file.
            val log = File(context.filesDir, "logs/${day(0)}.json")
            // Reading the bytes as ISO-8859-1 maps each byte to one character; the plain word must
            // not appear, so the trace is not stored as readable text.
            assertFalse(String(log.readBytes(), Charsets.ISO_8859_1).contains("Lifecycle"))
            val text = decrypt(log)
            // The decrypted text must start with the same header line that header() builds from
            // app name, version and build.
            assertTrue(text, text.startsWith(header().chainAllInfo()))
            // Each trace is a JSON line: one line must carry the fragment's class name and its
            // onResume message.
            assertTrue(text, text.lines().any { it.contains("\"className\":\"FaceCheckInFragment\"") && it.contains("\"message\":\"Lifecycle onResume\"") })
        }
    }

    @Test
    fun longPressOnTheVersionUploadsTheDecryptedLogsAsZip() {
        onCheckIn { fragment ->
            val log = File(context.filesDir, "logs/${day(0)}.json")
            // Uploads are counted first, so the wait below looks only at uploads made by this
            // test.
            val before = TestServer.server.logUploads().size

            fragment.binding.txtFaceCheckInVersion.performLongClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Both the server's record and the toast are awaited, since either may come first.
            await { TestServer.server.logUploads().size > before && ShadowToast.getTextOfLatestToast() != null }

            val upload = TestServer.server.logUploads().last()
            // The device id is the company id and the location name joined by an underscore.
            assertEquals(LaFileUtil.getCompanyId(context) + "_" + LaFileUtil.getLocationName(context), upload.deviceId)
            // The zip holds exactly one entry, named like today's log file.
            assertEquals(listOf(log.name), upload.entries)
            // The entry's content is decrypted text, so it starts with the header and holds the
            // onResume trace.
            val text = ZipInputStream(ByteArrayInputStream(upload.zip)).use { it.nextEntry; String(it.readBytes()) }
            assertTrue(text, text.startsWith(header().chainAllInfo()) && text.contains("Lifecycle onResume"))
            assertEquals("Upload success", ShadowToast.getTextOfLatestToast())
            // The progress dialog must be closed once the upload has finished.
            assertFalse(fragment.progressDialog!!.isShowing)
        }
    }

    @Test
    fun logsOlderThan14DaysAreDeletedWhenCheckInStarts() {
        val logs = File(context.filesDir, "logs").apply { mkdirs() }
        // Files dated 15 and 13 days ago are written with the app's own encrypted writer before
        // the app starts.
        val old = listOf(15, 13).map { days ->
            File(logs, "${day(days)}.json").also { ApolloLoggerWriter(it, true, 8192).use { w -> w.write("old".toByteArray()) } }
        }
        onCheckIn {
            // Removal happens in the background after check-in starts, so the test waits for it.
            await { !old[0].exists() }
            assertFalse(old[0].exists())
            // 13 days old is within the 14 days and must stay.
            assertTrue(old[1].exists())
        }
    }

    @Test
    fun theLogUploadServiceStaysUntilItsUploadEnds() {
        // This log sits directly in the files folder, outside logs, and is handed to the service
        // by its path.
        val log = File(context.filesDir, "${day(0)}.json").also { ApolloLoggerWriter(it, true, 8192).use { w -> w.write("a trace".toByteArray()) } }
        val intent = Intent(context, LogUploadIntentService::class.java)
            .putExtra(LogUploadIntentService.KEY_ARG_FILE_PATH, log.path)
            .putExtra(LogUploadIntentService.KEY_ARG_API_CONFIG, """{"baseURL":"${TestServer.server.baseUrl()}","headerMap":{},"deviceId":"tablet"}""")
        val service = Robolectric.buildIntentService(LogUploadIntentService::class.java, intent).create().get()
        val before = TestServer.server.logUploads().size
        var uploadsWhenHandled = -1
        // The host's part: Android hands the intent to the service on the service's own thread.
        val worker = thread {
            LogUploadIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, intent)
            // Uploads are counted the moment onHandleIntent returns, so a later upload would leave
            // the count unchanged.
            uploadsWhenHandled = TestServer.server.logUploads().size
        }
        await { !worker.isAlive }
        // Exactly one upload was recorded before the call returned.
        assertEquals(before + 1, uploadsWhenHandled)
        // The device id comes from the intent's config, not from the company and location.
        assertEquals("tablet", TestServer.server.logUploads().last().deviceId)
    }

    /**
     * The decryptor and the prefix checks both use this header, so its four fields must hold the
     * values the app writes.
     */
    private fun header() = FileHeaderConfig().apply {
        appName = "FacePass"
        appVersion = "2.5.4_71"
        phoneModel = Build.MANUFACTURER + " " + Build.MODEL
        osVersion = Build.VERSION.RELEASE
    }

    private fun decrypt(log: File) = String(ApolloLoggerDecryptor(log.path, header()).transformToData())

    /**
     * Names a day file yyyy-MM-dd in the default locale; 15 gives the date 15 days before today.
     */
    private fun day(daysAgo: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time)

}
