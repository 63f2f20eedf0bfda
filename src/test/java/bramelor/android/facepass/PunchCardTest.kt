/*
 * Drives the check-in screen against the test server and checks the punches that reach it. A test
 * recognises a face, clicks a punch button, waits for the screen, sound or dialog, then reads back
 * the server's punches filtered by this tablet's device code. Before the screen starts,
 * cacheCalendars writes a day's calendars into preferences, so a fixed shift rather than the clock
 * decides whether the app opens the extend screen. One test skips the screen and asks
 * FaceCheckInViewModel directly. Another counts the server's request log to show the calendars are
 * fetched once a day.
 */
package bramelor.android.facepass

import android.text.format.DateUtils
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import bramelor.android.facepass.data.model.EmployeeWithCalendars
import bramelor.android.facepass.data.model.ExtendWorkReasonType
import bramelor.android.facepass.data.model.FPCalendar
import bramelor.android.facepass.data.model.FPEmployee
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.PunchClockCalendars
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInViewModel
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState
import bramelor.android.facepass.usecase.FCIUseCase
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.LaFileUtil
import facepass.server.CompanyData
import facepass.server.ReplacementServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** J5 punch, J6 extended work, J7 work calendars. */
@RunWith(RobolectricTestRunner::class)
class PunchCardTest : CheckInScreenTest() {

    /**
     * A getter, so each use reads the test server's company again rather than keeping a copy.
     */
    private val company get() = TestServer.server.company()
    /**
     * first throws NoSuchElementException when no employee has that number, which fails the test
     * at once.
     */
    private fun employee(no: String) = company.employees.first { it.employeeNo == no }
    private val device get() = FacePassApp.preferencesHelper.deviceCode
    /**
     * Only punches carrying this tablet's device code count, so punches left by other tests'
     * devices on the shared server are ignored.
     */
    private fun punches(): List<ReplacementServer.Punch> = TestServer.server.punches().filter { it.deviceCode == device }
    private fun string(id: Int) = context.getString(id)

    @Test
    fun aRecognisedEmployeePunchesAndThePhotoIsKept() {
        checkIn { activity, fragment ->
            recognise(fragment, "e001")
            // Break start: no daily limit and no early/late rule, whatever the time of the run.
            fragment.binding.txtFaceCheckInRestStart.performClick()
            waitFor("the success message") { screen(activity).contains(string(R.string.PT_BreakStartCheckInSuccess)) }
            // single also asserts that exactly one punch arrived; a second punch from this device
            // would throw.
            val punch = punches().single()
            assertEquals("OK", punch.result)
            assertEquals(employee("E001").employeeId, punch.employeeId)
            assertEquals(FPPunchType.REST_START.type, punch.attendanceType)
            assertTrue("success sound", played(R.raw.success))
            // Each sound's player is released once it has played.
            pass(200)
            // isNotEmpty is needed because all on an empty list is true, so the check would pass
            // if no sound had played. The list is read under its own lock.
            assertTrue(synchronized(players) { players.isNotEmpty() && players.all { it.state == ShadowMediaPlayer.State.END } })

            // The photo is kept after the punch succeeds, so the test waits for it rather than
            // reading it straight away.
            waitFor("the kept photo") { keptPhotos().any { it.deviceCode == device } }
            val kept = keptPhotos().single { it.deviceCode == device }
            // The kept photo is tied to the punch by its attendanceHistoryId, not only by the
            // employee.
            assertEquals(punch.attendanceHistoryId, kept.attendanceHistoryId)
            assertEquals(punch.employeeId, kept.employeeId)
            assertTrue(File(kept.path).isFile)
        }
    }

    @Test
    fun refusedPunchesShowTheirReasonAndAnUnregisteredTabletSignsInAgain() {
        // Caching calendars with no shift for anyone means no shift can make this check-in early
        // or late, so it goes straight to the server.
        checkIn(before = { cacheCalendars(null) }) { activity, fragment ->
            // E001 has already checked in today, on another tablet.
            punchOnTheServer(employee("E001").employeeId, FPPunchType.WORK_START)
            recognise(fragment, "e001")
            fragment.binding.txtFaceCheckInCheckIn.performClick()
            waitFor("the refusal") {
                // The expected text is the failure prefix followed directly by the reason for a
                // repeated work start.
                screen(activity).contains(string(R.string.PT_ClockInCheckInFailed) + string(R.string.punch_card_repeat_workStart))
            }
            // The list also holds the punch sent by punchOnTheServer, which carries this device
            // code, so the refusal is the last entry, not the only one.
            assertEquals("PT_TodayHasCheckInRecords", punches().last().result)
            assertTrue("fail sound", played(R.raw.denied))

            // A second recognition only takes effect once detection has returned to its normal
            // state after the refusal.
            waitFor("detection again") { fragment.fciUseCase.currentState == FaceDetectState.FDStateNormal }
            recognise(fragment, "e001")
            // With the device unknown to the server, the next punch is refused as unregistered,
            // which leads to the sign-in dialog.
            TestServer.server.unregister(device)
            fragment.binding.txtFaceCheckInRestStart.performClick()
            // The message is formatted with an empty argument and trimmed, so it matches the fixed
            // part whatever the app puts in.
            waitFor("the sign-in dialog") { dialogText().contains(context.getString(R.string.please_login_again, "").trim()) }
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals("LoginFragment", destination(activity)?.label)
            // Signing in again also removes the registration file.
            assertFalse(LaFileUtil.isExists(context))
        }
    }

    @Test
    fun anEarlyCheckInAsksWhyAndSendsThePersonalReason() {
        val now = System.currentTimeMillis()
        // The shift starts 2 hours from now and ends 11 hours from now, so a check-in now counts
        // as early and opens the extend screen.
        checkIn(before = { cacheCalendars("E002", Date(now + 2 * HOUR), Date(now + 11 * HOUR)) }) { activity, fragment ->
            recognise(fragment, "e002")
            fragment.binding.txtFaceCheckInCheckIn.performClick()
            waitFor("the extend screen") { destination(activity)?.id == R.id.extendPunchCardFragment }
            assertTrue(screen(activity), screen(activity).contains(string(R.string.PT_OvertimeRemind01)))

            // Choosing a personal matter and confirming without a reason type brings up a warning;
            // the negative button below dismisses it.
            click(activity, string(R.string.PT_PersonalMatterReason))
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(dialogText(), dialogText().contains(string(R.string.SH_PlsSelectReason)))
            latestDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()

            // Picking the reason whose code is R9999 later makes the app ask for a free-text
            // description.
            val other = company.advanceWorkReasonType.first { it.code == "R9999" }
            latestDialog()!!.findViewById<ListView>(R.id.list_group)!!.run {
                // The dialog's list position is taken as the reason's index in the company's list,
                // so this relies on the dialog keeping that order.
                val position = company.advanceWorkReasonType.indexOf(other)
                performItemClick(adapter.getView(position, null, this), position, adapter.getItemId(position))
            }
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            // The confirmation repeats the chosen reason's name.
            assertTrue(dialogText(), dialogText().contains(other.name))
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            // Confirming without a description brings up a second warning.
            assertTrue(dialogText(), dialogText().contains(string(R.string.SH_PlsFillDesc)))
            latestDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            idle()
            // The only EditText anywhere in the dialog's view tree is the description field.
            val input = latestDialog()!!.window!!.decorView.editTexts().single()
            // 300 characters go in, and the punch carries 250 (see below), so the app cuts the
            // description to 250.
            input.setText("a".repeat(300))
            latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

            waitFor("the punch") { punches().isNotEmpty() }
            // After the extended punch is sent, the app goes back to the check-in screen.
            assertEquals(R.id.faceCheckInFragment, destination(activity)?.id)
            punches().single().run {
                assertEquals(employee("E002").employeeId, employeeId)
                assertEquals(FPPunchType.WORK_START.type, attendanceType)
                assertEquals("AdvanceWork", extendWorkHourType)
                assertEquals("Personal", checkInTimeOutType)
                assertEquals(other.checkInPersonalReasonTypeId, checkInPersonalReasonTypeId)
                assertEquals("a".repeat(250), checkInPersonalReason)
            }
        }
    }

    @Test
    fun aLateCheckOutIsCancelledOrPunchedAsOvertime() {
        val now = System.currentTimeMillis()
        // The shift ended 2 hours ago, so a check-out now is late and the extend screen offers
        // overtime.
        checkIn(before = { cacheCalendars("E002", Date(now - 11 * HOUR), Date(now - 2 * HOUR)) }) { activity, fragment ->
            recognise(fragment, "e002")
            fragment.binding.txtFaceCheckInCheckOut.performClick()
            waitFor("the extend screen") { destination(activity)?.id == R.id.extendPunchCardFragment }
            assertTrue(screen(activity), screen(activity).contains(string(R.string.PT_OvertimeRemind02)))
            // Cancel goes back to the check-in screen without sending any punch.
            click(activity, string(R.string.SH_Cancel))
            assertEquals(R.id.faceCheckInFragment, destination(activity)?.id)
            waitFor("the cancel message") { screen(activity).contains(string(R.string.punch_card_cancel)) }
            assertTrue(punches().isEmpty())

            waitFor("detection again") { fragment.fciUseCase.currentState == FaceDetectState.FDStateNormal }
            recognise(fragment, "e002")
            fragment.binding.txtFaceCheckInCheckOut.performClick()
            waitFor("the extend screen") { destination(activity)?.id == R.id.extendPunchCardFragment }
            // Choosing overtime sends the check-out as a PostponeWork punch of type Overtime.
            click(activity, string(R.string.binding_extend_overtime))
            waitFor("the punch") { punches().isNotEmpty() }
            punches().single().run {
                assertEquals(FPPunchType.WORK_STOP.type, attendanceType)
                assertEquals("PostponeWork", extendWorkHourType)
                assertEquals("Overtime", checkInTimeOutType)
            }
        }
    }

    @Test
    fun earlyStartsAndLateStopsFollowTheDaysCalendar() {
        // The value is discarded; the line only touches the test server before registering.
        TestServer.server
        register()
        // No app start runs in this test, so the license key is read from the registration file by
        // hand.
        FacePassApp.licenseKey = LaFileUtil.getLicenseKey(context)
        // The view model is built without a screen, so calendar fetches and checks are called
        // directly.
        val model = FaceCheckInViewModel(FCIUseCase())
        // A Monday: E001 works 09:00-18:00 on weekdays, E002 08:00-17:00 daily; 30 minutes either way.
        val monday = LocalDate.of(2024, 3, 4)
        // Builds the given hour and minute on that day in the system time zone, the zone the app's
        // dates use on this machine.
        fun at(hour: Int, minute: Int, day: LocalDate = monday) = Date.from(day.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant())
        var fetched = false
        // Fetching for midnight loads that day's calendars; the completion callback sets the flag
        // that the wait below polls.
        model.fetchPunchClockCalendars(at(0, 0), onSuccess = { fetched = true })
        waitFor("the calendars") { fetched }
        // isExtendWork reports through a callback, so the result is null until it arrives and is
        // polled for.
        fun extend(no: String, type: FPPunchType, date: Date): Boolean {
            var result: Boolean? = null
            model.isExtendWork(type, employee(no).employeeId, date) { result = it }
            waitFor("the check") { result != null }
            return result!!
        }
        // 07:29 is 31 minutes before E002's 08:00 start, one minute past the 30-minute margin;
        // 07:30 is exactly 30 minutes and is not extended.
        assertTrue(extend("E002", FPPunchType.WORK_START, at(7, 29)))
        assertFalse(extend("E002", FPPunchType.WORK_START, at(7, 30)))
        // 17:31 is 31 minutes after the 17:00 stop and counts; 17:30 is exactly 30 minutes and
        // does not.
        assertTrue(extend("E002", FPPunchType.WORK_STOP, at(17, 31)))
        assertFalse(extend("E002", FPPunchType.WORK_STOP, at(17, 30)))
        // 08:29 is 31 minutes before E001's 09:00 start.
        assertTrue(extend("E001", FPPunchType.WORK_START, at(8, 29)))
        // A break start is not extended work, even 3 hours before the shift.
        assertFalse(extend("E001", FPPunchType.REST_START, at(6, 0)))
        // Only the fetched day's calendars count.
        assertFalse(extend("E002", FPPunchType.WORK_START, at(7, 0, monday.plusDays(1))))
    }

    @Test
    fun theDaysCalendarsAreFetchedOnceThenCached() {
        // Counts GET requests for today's calendars in the server's request log; the date in the
        // path is the run's local date.
        fun fetches() = TestServer.server.requests().count { it == "GET /api/hrmlicense/TAPunchClock/Calendars?Date=${LocalDate.now()}" }
        var before = 0
        checkIn(before = {
            // Yesterday's calendars are stale.
            FacePassApp.preferencesHelper.punchClockCalendars = PunchClockCalendars(dateTime = Date(System.currentTimeMillis() - 24 * HOUR))
            FacePassApp.preferencesHelper.employeeWithCalendarsList = listOf(EmployeeWithCalendars(FPEmployee("someone"), mutableListOf()))
            before = fetches()
        }) { _, fragment ->
            waitFor("the day's calendars") { FacePassApp.preferencesHelper.employeeWithCalendarsList.size == company.employees.size }
            // Exactly one more fetch, because the cached calendars are dated yesterday.
            assertEquals(before + 1, fetches())
            // The new cache is stamped with today, which is what stops a second fetch later the
            // same day.
            assertTrue(DateUtils.isToday(FacePassApp.preferencesHelper.punchClockCalendars!!.dateTime.time))
            // The view model's calendars carry the rule the server holds.
            assertEquals(company.punchRules.isFacePassEnableOutOfOffice, fragment.viewModel.punchClockCalendars.value!!.isFacePassEnableOutOfOffice)
        }
        // Started again the same day, the app reads its cache.
        start { _, fragment ->
            pass(1000)
            // The pass, sleep and idle give any fetch begun at start time to reach the server
            // before the count is checked.
            Thread.sleep(500)
            idle()
            // An unchanged count shows the second start read the cache and sent no request.
            assertEquals(before + 1, fetches())
            assertEquals(company.punchRules.advanceWorkMinute, fragment.viewModel.punchClockCalendars.value!!.advanceWorkMinute)
        }
    }

    /**
     * Today's calendars as the app keeps them (so a fixed shift, not the time of the run, decides
     * whether a punch is early or late): employeeNo's shift from workOn to workOff, nobody else's.
     */
    private fun cacheCalendars(employeeNo: String?, workOn: Date = Date(), workOff: Date = Date()) {
        // Rules and reason types are copied from the server's company, so the cache matches what a
        // fetch would return.
        val rules = company.punchRules
        fun reasons(list: List<CompanyData.Reason>) = list.map { ExtendWorkReasonType(it.checkInPersonalReasonTypeId, it.code, it.name) }
        val now = System.currentTimeMillis()
        // The cache is stamped with the current time, so the app treats it as today's and does not
        // fetch again.
        FacePassApp.preferencesHelper.punchClockCalendars = PunchClockCalendars(rules.advanceWorkMinute, rules.postponeWorkMinute,
            rules.advanceWorkStatus, rules.postponeWorkStatus, rules.isFacePassEnableOutOfOffice,
            reasons(company.advanceWorkReasonType), reasons(company.postponeWorkReasonType), Date(now))
        // Every employee gets an entry; only the one whose number matches employeeNo gets a shift,
        // so passing null leaves every employee without one.
        FacePassApp.preferencesHelper.employeeWithCalendarsList = company.employees.map { e ->
            val shift = if (e.employeeNo != employeeNo) mutableListOf() else
                mutableListOf(FPCalendar(workOn, workOff, Date(now - 12 * HOUR), Date(now + 12 * HOUR), true, e.employeeId))
            EmployeeWithCalendars(FPEmployee(e.employeeId), shift)
        }
    }

    /** A punch sent to the server by another of the company's tablets, through its own API. */
    private fun punchOnTheServer(employeeId: String, type: FPPunchType) {
        // Posts straight to the server's tablet punch API with the registration's license key,
        // bypassing the app.
        val connection = URL(TestServer.server.baseUrl() + "api/hrmlicense/TAPunchClock/punch/tablet").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("HRMLicense", LaFileUtil.getLicenseKey(context))
        connection.outputStream.use {
            // The device code in the body is this tablet's, so the server records the punch under
            // it.
            it.write("""{"EmployeeId":"$employeeId","DeviceCode":"$device","AttendanceType":${type.type}}""".toByteArray())
        }
        // Reading the response code sends the request and waits for the reply; the value is not
        // checked.
        connection.responseCode
        connection.disconnect()
    }

    /**
     * A depth-first walk that collects every EditText in the view and its descendants; any other
     * kind of view adds nothing.
     */
    private fun android.view.View.editTexts(): List<EditText> =
        if (this is EditText) listOf(this) else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).editTexts() } else emptyList()

    companion object {
        // Milliseconds in an hour, used to shift Date and millisecond times by whole hours.
        const val HOUR = 3_600_000L
    }
}
