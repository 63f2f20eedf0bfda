package bramelor.android.facepass

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.data.local.database.FPRoomDatabase
import bramelor.android.facepass.data.model.FPKeepPhoto
import bramelor.android.facepass.ui.MainActivity
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInFragment
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState
import com.bramelor.android.facepass.R
import com.otaliastudios.cameraview.HostCamera
import com.otaliastudios.cameraview.size.Size
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The check-in screen with the host's part played: the tablet records its sounds, its
 * camera picks a preview size, delivers frames on its own thread and hands snapshots to the
 * view's listeners. Faces are the replacement server's enrolment pictures (stubs/server/data/faces).
 */
abstract class CheckInScreenTest : AppTest() {

    private val sounds = mutableListOf<DataSource>()

    /** The players the app made for its sounds. */
    val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun startTablet() {
        // The tablet's clock shows the time of day (the framework's "today" reads it).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            synchronized(sounds) { sounds += source }
            ShadowMediaPlayer.MediaInfo(100, 0)
        }
        ShadowMediaPlayer.setCreateListener { _, player -> synchronized(players) { players += player } }
    }

    fun played(sound: Int) = synchronized(sounds) {
        sounds.contains(DataSource.toDataSource("android.resource://${context.packageName}/$sound"))
    }

    /**
     * A registered tablet started as Android starts it, on the check-in screen; before runs once
     * the tablet is registered, before the app starts.
     */
    fun checkIn(before: () -> Unit = {}, block: (AppCompatActivity, FaceCheckInFragment) -> Unit) {
        TestServer.server
        register()
        before()
        start(block)
    }

    fun start(block: (AppCompatActivity, FaceCheckInFragment) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                allowPermissions(activity)
                // The kiosk has been up a while before anyone walks up to it.
                pass(1000)
                val fragment = shownFragment(activity) as FaceCheckInFragment
                HostCamera.pickPreviewSize(fragment.binding.camera, Size(480, 640))
                block(activity, fragment)
            }
        }
    }

    /** The camera thread hands the app a preview frame: sensor landscape 640x480, the face drawn into box (null: nobody). */
    fun frame(fragment: FaceCheckInFragment, face: String?, box: Rect = CENTRE) = frame(fragment, nv21(face, box))

    /** A preview frame's NV21 bytes, made ahead when the app must get it soon after another. */
    fun nv21(face: String?, box: Rect = CENTRE): ByteArray {
        val scene = scene(640, 480, face, box)
        val nv21 = ByteArray(640 * 480 * 3 / 2) { 128.toByte() }
        for (y in 0 until 480) for (x in 0 until 640) {
            val c = scene.getPixel(x, y)
            nv21[y * 640 + x] = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)).toInt().toByte()
        }
        return nv21
    }

    fun frame(fragment: FaceCheckInFragment, nv21: ByteArray) {
        val source = fragment.mCameraSource!!
        thread { source.process(HostCamera.frame(nv21, 640, 480)) }.join()
        idle()
    }

    /**
     * A face held still before the camera: the camera hands it on again whenever the app is back
     * to normal detection (a message ending late resets it), and the snapshot it triggers arrives
     * as the picture of that face.
     */
    fun recognise(fragment: FaceCheckInFragment, face: String) {
        frame(fragment, face)
        waitFor("the snapshot") {
            if (fragment.fciUseCase.currentState == FaceDetectState.FDStateNormal) frame(fragment, face)
            fragment.fciUseCase.currentState == FaceDetectState.FDStatePictureTaking
        }
        picture(fragment, face)
        waitFor("the recognition") {
            fragment.fciUseCase.currentState !in listOf(FaceDetectState.FDStatePictureTaking, FaceDetectState.FDStatePictureTaken,
                FaceDetectState.FDStateFaceDetectingStart, FaceDetectState.FDStateFaceDetecting)
        }
    }

    /** The snapshot the camera delivers: the face centred in an upright 480x640 picture. */
    fun picture(fragment: FaceCheckInFragment, face: String) {
        val jpeg = ByteArrayOutputStream().also {
            scene(480, 640, face, Rect(90, 170, 390, 470)).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        HostCamera.takePicture(fragment.binding.camera, jpeg, 480, 640)
    }

    private fun scene(width: Int, height: Int, face: String?, box: Rect): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(128, 128, 128))
            if (face != null) {
                val picture = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeFile("stubs/server/data/faces/$face.png"), box.width(), box.height(), false)
                val pixels = IntArray(box.width() * box.height())
                picture.getPixels(pixels, 0, box.width(), 0, 0, box.width(), box.height())
                setPixels(pixels, 0, box.width(), box.left, box.top, box.width(), box.height())
            }
        }

    /** Time passes on the tablet (its clock and its main thread) while the test waits. */
    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            pass(20)
        }
    }

    /** The photo rows the app keeps, read off the main thread as the app reads them. */
    fun keptPhotos(): List<FPKeepPhoto> {
        var rows = emptyList<FPKeepPhoto>()
        thread { rows = GlobalContext.get().get<FPRoomDatabase>().keepPhotoDao.getAllPhoto() }.join()
        return rows
    }

    /** A person taps the visible text on the screen. */
    fun click(activity: AppCompatActivity, text: String) {
        fun find(view: View): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        checkNotNull(find(activity.window.decorView)) { "no \"$text\" on the screen" }.performClick()
        idle()
    }

    fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /** What the latest dialog shows (title, message, list items), if it is showing. */
    fun dialogText(): String {
        val dialog = latestDialog()?.takeIf { it.isShowing } ?: return ""
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return texts.joinToString("\n")
    }

    companion object {
        /** Frame box (sensor coordinates) of a face the app sees centred in its focus border. */
        val CENTRE = Rect(220, 140, 420, 340)
    }
}
