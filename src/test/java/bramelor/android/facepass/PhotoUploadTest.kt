/*
 * Tests punch photo storage and upload. Photo rows live in Room's keepPhotoDao and point at image
 * files. UploadWorker runs periodically, sends the rows and files to the replacement server's
 * KeepPhotoBatch endpoint and deletes what the server accepted. Other tests cover pruning week-old
 * folders, the batch size limit, failures that keep rows, moving an old external photo folder into
 * the app's photo dir, and the free-space guard. A @Before reports 2 GB free and empties the photo
 * table. rows() and runWorker() run the DAO and the worker off the main thread, and savePhoto
 * waits until a new row appears.
 */
package bramelor.android.facepass

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import bramelor.android.facepass.common.PhotoManager
import bramelor.android.facepass.data.local.database.FPRoomDatabase
import bramelor.android.facepass.data.model.FPKeepPhoto
import bramelor.android.facepass.data.model.PhotoType
import bramelor.android.facepass.extension.saveToFile
import bramelor.android.facepass.ui.faceCheckIn.PhotoFileViewModel
import bramelor.android.facepass.worker.UploadWorker
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.LaFileUtil
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/** J8 photo upload and J9 storage guard and old photo folder. */
@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest : AppTest() {

    /**
     * The database is looked up on each access instead of being held.
     */
    private val dao get() = FPRoomDatabase.getDatabase(context).keepPhotoDao

    /**
     * The host's part: a device with 2 GB free. FPRoomDatabase keeps one instance per process, and
     * the tests share one JVM: photo rows of earlier tests are cleared.
     */
    @Before
    fun storageAndEmptyTable() {
        // 2048 shl 20 = 2048 × 1,048,576 bytes, i.e. 2 GB free.
        reportFreeBytes(2048L shl 20)
        // Clearing runs on the IO dispatcher, off the main thread.
        runBlocking(Dispatchers.IO) { dao.deleteAll() }
    }

    @Test
    fun periodicWorkUploadsThePunchPhotosAndDeletesWhatTheServerAccepted() {
        onCheckIn { fragment ->
            val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("workUploadPhoto").get().single()
            assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
            // The work repeats every 15 minutes, i.e. 900,000 ms.
            assertEquals(TimeUnit.MINUTES.toMillis(15), work.periodicityInfo!!.repeatIntervalMillis)

            // Two punches save their photos as onPunchCardSuccess does.
            val companyId = LaFileUtil.getCompanyId(context)
            // Two photos in different colours, so their files differ and each upload can be
            // matched by its bytes.
            fragment.savePhoto(bitmap(Color.RED), companyId, "emp-a", PhotoType.SCALED_PICTURE_TYPE, Date(), 80, "hist-a")
            fragment.savePhoto(bitmap(Color.BLUE), companyId, "emp-b", PhotoType.SCALED_PICTURE_TYPE, Date(), 80, "hist-b")
            // Rows are inserted in the background; the test waits until both exist.
            await { rows().size == 2 }
            val saved = rows()
            // File bytes are read now, before the upload deletes the files.
            val bytes = saved.associate { it.photoId to File(it.path).readBytes() }

            runPeriodicWork { rows().isEmpty() }
            val received = TestServer.server.photos().filter { it.photoId in bytes.keys }
            // Photo id, employee id and history id must match between rows and uploads; both lists
            // are sorted by photo id, since order is not fixed.
            assertEquals(saved.map { listOf(it.photoId, it.employeeId, it.attendanceHistoryId) }.sortedBy { it[0] },
                received.map { listOf(it.photoId, it.employeeId, it.attendanceHistoryId) }.sortedBy { it[0] })
            received.forEach {
                assertEquals("KeepPhotoBatch", it.endpoint)
                assertEquals(companyId, it.companyId)
                // The server received exactly the bytes of the saved file.
                assertTrue(bytes[it.photoId]!!.contentEquals(it.bytes))
            }
            assertTrue(rows().isEmpty())
            // Accepted photos lose both their rows and their files.
            saved.forEach { assertFalse(it.path, File(it.path).exists()) }
        }
    }

    @Test
    fun weekOldPhotosArePrunedAndSplitEmployeeIdsFixedBeforeUpload() {
        registerAtStart()
        val companyId = LaFileUtil.getCompanyId(context)
        val deviceCode = FacePassApp.preferencesHelper.deviceCode
        // A photo saved eight days ago, as PhotoFileViewModel.savePhoto did on that day.
        val eightDaysAgo = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        val manager = PhotoManager()
        // The day folder is named for eight days ago, using the format's second form.
        val oldFolder = File(FacePassApp.photoDir, manager.getPhotoFolderFormatDateName(eightDaysAgo, true)).apply { mkdirs() }
        val old = bitmap(Color.GREEN).saveToFile(oldFolder.path, manager.formatPictureFileName(eightDaysAgo, deviceCode, companyId, "emp-old", 1))!!
        runBlocking(Dispatchers.IO) {
            // The photo id is "photo_" plus the file's hashCode, the same form the moved-photo
            // test expects.
            dao.insertPhoto(FPKeepPhoto("photo_${old.hashCode()}", companyId, "emp-old", deviceCode, eightDaysAgo, 1, "hist-old", old.absolutePath))
        }
        // Today's photo whose employee id holds "|".
        savePhoto(companyId, "emp-c|extra", "hist-c")
        val ids = rows().map { it.photoId }

        // The worker succeeds although one photo is too old to send.
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // The eight-day-old folder is deleted rather than uploaded.
        assertFalse(oldFolder.exists())
        assertTrue(rows().isEmpty())
        val received = TestServer.server.photos().filter { it.photoId in ids }
        // Only today's photo arrived, with its employee id cut at the "|"; nothing arrived for the
        // old row's id.
        assertEquals(listOf("emp-c" to "hist-c"), received.map { it.employeeId to it.attendanceHistoryId })
    }

    @Test
    fun aBatchStopsAtTheUploadSizeLimitAndTheRestWaitsForTheNextRun() {
        registerAtStart()
        val companyId = LaFileUtil.getCompanyId(context)
        savePhoto(companyId, "emp-f", "hist-f")
        savePhoto(companyId, "emp-g", "hist-g")
        // The first two rows in the order the DAO returns them.
        val (first, second) = rows()
        // The limit is one byte under both files together: files of 3000 and 3000 bytes give 5999,
        // so the first fits alone and the second does not.
        FacePassApp.preferencesHelper.uploadSizeLimit = File(first.path).length() + File(second.path).length() - 1

        assertEquals(ListenableWorker.Result.success(), runWorker())
        // After one run the second row is still waiting.
        assertEquals(listOf(second), rows())
        assertTrue(TestServer.server.photos().any { it.photoId == first.photoId })
        // The next run sends the photo that waited.
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertTrue(rows().isEmpty())
        assertTrue(TestServer.server.photos().any { it.photoId == second.photoId })
    }

    @Test
    fun refusedOrUnreachableUploadKeepsRowsAndFilesForTheNextRun() {
        registerAtStart()
        val companyId = LaFileUtil.getCompanyId(context)
        savePhoto(companyId, "emp-d", "hist-d")
        val row = rows().single()

        // With the device unregistered the server refuses the upload: the worker reports failure
        // and the row and file stay.
        TestServer.server.unregister(FacePassApp.preferencesHelper.deviceCode)
        assertEquals(ListenableWorker.Result.failure(), runWorker())
        assertEquals(listOf(row), rows())
        assertTrue(File(row.path).exists())
        // With the server down the upload cannot connect; again failure and the row stays.
        TestServer.down { assertEquals(ListenableWorker.Result.failure(), runWorker()) }
        assertEquals(listOf(row), rows())

        // Registering again is enough for the next run to send the kept photo.
        registerAtStart()
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertTrue(rows().isEmpty())
        assertTrue(TestServer.server.photos().any { it.photoId == row.photoId && it.attendanceHistoryId == "hist-d" })
    }

    @Test
    fun oldExternalPhotoFolderIsMovedIntoFilesAndUploaded() {
        // Only registration here: the app starts later, in onCheckIn, and moves the folder itself.
        register()
        val companyId = LaFileUtil.getCompanyId(context)
        val deviceCode = FacePassApp.preferencesHelper.deviceCode
        // An earlier version kept its photos outside the app's files, in yyyy_MM_dd folders.
        val taken = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        val manager = PhotoManager()
        val external = File(context.getExternalFilesDir(null), "facepass")
        // The day folder uses the format's default form, and the file name uses the old file-name
        // format.
        val dayName = manager.getPhotoFolderFormatDateName(taken)
        val name = manager.formatOldPictureFileName(taken, deviceCode, companyId, "emp-e", 1)
        bitmap(Color.YELLOW).saveToFile(File(external, dayName).apply { mkdirs() }.path, name)
        // Where the photo must land: the same day folder and name under the app's photo directory.
        val moved = File(FacePassApp.photoDir, "$dayName/$name")

        onCheckIn {
            // The move runs in the background after check-in starts.
            await { moved.exists() && !external.exists() }
            assertTrue(moved.exists())
            assertFalse(external.exists())

            // Drives the periodic work until the moved file has been uploaded and deleted.
            runPeriodicWork { !moved.exists() }
            // The uploaded photo's id is built from the moved file's hashCode.
            val received = TestServer.server.photos().single { it.photoId == "photo_${moved.hashCode()}" }
            // Company, employee, device and picture type come from the old file name; the history
            // id is empty.
            assertEquals(listOf(companyId, "emp-e", deviceCode, "1", ""),
                listOf(received.companyId, received.employeeId, received.deviceCode, received.pictureType, received.attendanceHistoryId))
            assertFalse(moved.exists())
        }
    }

    @Test
    fun storageUnder512MbShowsTheMessageAndFinishes() {
        // 100 MB free, under the 512 MB the check-in screen needs.
        reportFreeBytes(100L shl 20)
        onCheckIn { fragment ->
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
            // The message names the free space and a second amount as "100.0 MB" and "0.0 MB".
            assertEquals(fragment.getString(R.string.invalid_unused_block_size, "100.0 MB", "0.0 MB"), message)
            // The negative button closes the screen, and the activity must then be finishing.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            assertTrue(fragment.requireActivity().isFinishing)
        }
    }

    /** The host's part: the data partition's free space as StatFs reports it. */
    private fun reportFreeBytes(bytes: Long) {
        // Bytes are turned into whole blocks of the shadow's block size; total, free and available
        // blocks are all that number.
        val blocks = (bytes / ShadowStatFs.BLOCK_SIZE).toInt()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks)
    }

    /** Registers the device; the app reads the licence key at start, as FacePassApp.onCreate does. */
    private fun registerAtStart() {
        register()
        // The licence key is read from storage as it would be when the app starts.
        FacePassApp.licenseKey = LaFileUtil.getLicenseKey(context)
    }

    /** The host's part: network up and the 15 minutes passed for the work the check-in screen enqueued. */
    private fun runPeriodicWork(done: () -> Boolean) {
        // The id of the single work enqueued under workUploadPhoto.
        val id = WorkManager.getInstance(context).getWorkInfosForUniqueWork("workUploadPhoto").get().single().id
        WorkManagerTestInitHelper.getTestDriver(context)!!.run {
            setAllConstraintsMet(id)
            // Meeting both the constraints and the period delay lets the test driver run the
            // periodic work now.
            setPeriodDelayMet(id)
        }
        // Waits until the work has done what the caller's condition checks.
        await(done)
    }

    /** One run of the app's worker, off the main thread as WorkManager runs it. */
    private fun runWorker() = runBlocking(Dispatchers.Default) {
        // Builds a UploadWorker for the app context and runs doWork on the Default dispatcher,
        // returning its Result.
        TestListenableWorkerBuilder<UploadWorker>(context).build().doWork()
    }

    /** A punch photo saved through the app's view model (as the check-in screen does). */
    private fun savePhoto(companyId: String, employeeId: String, historyId: String) {
        val before = rows().size
        // A new view model on the app's photo dir and the same DAO; both callbacks are empty.
        PhotoFileViewModel(FacePassApp.photoDir, dao)
            .savePhoto(bitmap(Color.CYAN), companyId, employeeId, PhotoType.SCALED_PICTURE_TYPE, Date(), 80, {}, {}, historyId)
        // Waits until one more row than before exists.
        await { rows().size > before }
    }

    /**
     * Reads all rows on the IO dispatcher.
     */
    private fun rows() = runBlocking(Dispatchers.IO) { dao.getAllPhoto() }

    /**
     * A small single-colour 64x48 bitmap; the colour tells the saved files apart.
     */
    private fun bitmap(color: Int) = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
}
