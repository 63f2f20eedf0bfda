/*
 * Drives the check-in screen through the helpers of CheckInScreenTest: synthetic NV21 preview
 * frames and a JPEG snapshot of an enrolment face go into the fragment's camera, and each test
 * then reads the use case's FaceDetectState, the views shown, the sounds played and what the
 * replacement server recorded. One test follows a recognised face through cancel and a second
 * recognition. One checks which face boxes lead to a photograph. One follows an unknown face to
 * its kept photo row and file. The last points the face service at a closed port to reach the
 * network dialog.
 */
package bramelor.android.facepass

import android.graphics.Rect
import androidx.appcompat.app.AlertDialog
import bramelor.android.facepass.common.PhotoManager
import bramelor.android.facepass.data.model.FPKeepPhoto
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState
import com.bramelor.android.facepass.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/** J4: camera frames -> face rules -> snapshot -> detect + search -> the employee and the punch panel. */
@RunWith(RobolectricTestRunner::class)
class FaceCheckInTest : CheckInScreenTest() {

    /**
     * Looks the employee up by number in the replacement server's company data; first throws if no
     * employee has that number, so a wrong number fails the test at once.
     */
    private fun employee(no: String) = TestServer.server.company().employees.first { it.employeeNo == no }

    @Test
    fun aFaceHeldStillIsRecognisedUntilCancelled() {
        checkIn { activity, fragment ->
            val panel = fragment.binding.faceCheckInPunchTypeOptionPanelContent
            // recognise returns only after the use case has left the snapshot and detection
            // states, so the name and panel checked next are already set.
            recognise(fragment, "e001")
            assertTrue("focus sound", played(R.raw.focus))
            assertEquals(employee("E001").name, fragment.binding.txtFaceCheckInEmployeeName.text.toString())
            assertTrue(panel.isShown)

            // The panel stays while the employee decides, whoever else passes the camera.
            pass(3000)
            // A different enrolled face reaches the camera while the panel is up; the name must
            // still be E001's.
            frame(fragment, "e002")
            assertTrue(panel.isShown)
            assertEquals(employee("E001").name, fragment.binding.txtFaceCheckInEmployeeName.text.toString())

            fragment.binding.imgFaceCheckInCancel.performClick()
            idle()
            // The whole screen text is the assertion message, so a failure shows what was
            // displayed instead of the cancel text.
            assertTrue(screen(activity), screen(activity).contains(context.getString(R.string.punch_card_cancel)))
            assertFalse(panel.isShown)
            // A punch button no longer counts once the face is cancelled.
            fragment.binding.txtFaceCheckInRestStart.performClick()
            // Waiting for normal detection after the tap gives a punch request, if one were made,
            // time to reach the server before its punches are checked.
            waitFor("detection again") { fragment.fciUseCase.currentState == FaceDetectState.FDStateNormal }
            val device = FacePassApp.preferencesHelper.deviceCode
            // Only punches carrying this tablet's device code are looked at, so punches with other
            // device codes do not affect the check.
            assertTrue(TestServer.server.punches().none { it.deviceCode == device })

            // After the cancel the screen must again take a new face all the way through snapshot
            // and search.
            recognise(fragment, "e002")
            assertEquals(employee("E002").name, fragment.binding.txtFaceCheckInEmployeeName.text.toString())
            assertTrue(panel.isShown)
        }
    }

    @Test
    fun onlyALargeCentredFaceIsPhotographed() {
        checkIn { _, fragment ->
            val hint = context.getString(R.string.please_input_detect_object_in_yellow_frame)
            // Too small (under a quarter of the screen's width), as the camera keeps sending it.
            frame(fragment, "e001", Rect(290, 210, 350, 270))
            // The same too-small frame is sent twice; the invalid state and the yellow-frame toast
            // are checked only after the second one. The box is 60 px wide, under 160 px, a
            // quarter of the 640 px frame.
            frame(fragment, "e001", Rect(290, 210, 350, 270))
            assertEquals(FaceDetectState.FDStateFaceInValid, fragment.fciUseCase.currentState)
            assertEquals(hint, ShadowToast.getTextOfLatestToast())
            // Large enough but its centre above the focus border.
            frame(fragment, "e001", Rect(480, 160, 630, 310))
            // This box is 150 px wide, but its centre is at (555, 235), while CENTRE's centre is
            // at (320, 240).
            assertEquals(FaceDetectState.FDStateFaceInValid, fragment.fciUseCase.currentState)
            // With no face the frame is plain grey, and the state turns to no-face rather than
            // staying invalid.
            frame(fragment, null)
            assertEquals(FaceDetectState.FDStateNoFace, fragment.fciUseCase.currentState)

            // A valid face that turns invalid before the shot (500 ms) is not photographed.
            val tooSmall = nv21("e001", Rect(290, 210, 350, 270))
            // CENTRE is 200 px wide and centred at (320, 240): this valid face starts the
            // countdown to the shot.
            frame(fragment, "e001")
            assertEquals(FaceDetectState.FDStateTakePicturePreparing, fragment.fciUseCase.currentState)
            // The too-small frame was built beforehand because nv21 converts 307,200 pixels one by
            // one; here it arrives right after the valid one, inside the 500 ms.
            frame(fragment, tooSmall)
            Thread.sleep(700)
            // 700 ms pass both in real time (for the camera thread) and on the main looper, so the
            // 500 ms delay has run out on either clock.
            pass(700)
            // The use case is still invalid and never reached picture taking, so no snapshot was
            // requested.
            assertEquals(FaceDetectState.FDStateFaceInValid, fragment.fciUseCase.currentState)
        }
    }

    @Test
    fun anUnknownFaceFailsAndItsPhotoIsKept() {
        checkIn { activity, fragment ->
            recognise(fragment, "stranger")
            // The failure text is asserted with the whole screen as its message, as in the first
            // test.
            assertTrue(screen(activity), screen(activity).contains(context.getString(R.string.common_failed_retry)))
            assertFalse(fragment.binding.faceCheckInPunchTypeOptionPanelContent.isShown)
            assertTrue("fail sound", played(R.raw.denied))

            val device = FacePassApp.preferencesHelper.deviceCode
            // The photo row is written off the main thread, so the test polls the DAO until a row
            // for this device exists.
            waitFor("the kept photo") { keptPhotos().any { it.deviceCode == device } }
            val kept = keptPhotos().single { it.deviceCode == device }
            // With nobody matched, the row carries FPKeepPhoto's null employee id instead of an
            // employee's id.
            assertEquals(FPKeepPhoto.NULL_EMPLOYEE_ID, kept.employeeId)
            val file = File(kept.path)
            assertTrue(file.isFile)
            // The file lies in today's folder as PhotoManager names it under the app's photo
            // directory.
            assertEquals(File(PhotoManager(FacePassApp.photoDir).getDayPhotoFolder()), file.parentFile)
        }
    }

    @Test
    fun anUnreachableFaceServiceShowsTheNetworkDialog() {
        checkIn { _, fragment ->
            frame(fragment, "e001")
            // The server setting is changed only once a snapshot is awaited, so the earlier frames
            // used the working server.
            waitFor("the snapshot") { fragment.fciUseCase.currentState == FaceDetectState.FDStatePictureTaking }
            val setting = System.getProperty("facepass.server")
            // Port 0 lets the system pick a free port; use closes the socket straight away, so
            // nothing listens on it.
            val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            System.setProperty("facepass.server", "http://${InetAddress.getLoopbackAddress().hostAddress}:$closedPort/")
            // The finally block puts the original server setting back even when the wait times
            // out.
            try {
                picture(fragment, "e001")
                waitFor("the network dialog") { dialogText().contains(context.getString(R.string.SH_InternetUnstable)) }
            } finally {
                System.setProperty("facepass.server", setting)
            }
            // Confirming the network dialog must put the screen back into normal detection.
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(FaceDetectState.FDStateNormal, fragment.fciUseCase.currentState)
        }
    }
}
