/*
 * Tests the lottery drawn on a punch against the replacement server. A @Before sets the company's
 * odds to 100 and its max amount high and records every media source the app opens; @After puts
 * the day's values back. checkIn starts a registered device and waits for the resumed check-in
 * fragment and the day's awards in shared preferences. punch skips the camera: it sets the use
 * case to detection success, gives it one search result for the calendar-less employee and presses
 * the punch button through the view model. Tests check the grant, the sounds, the amount left and
 * the message shown.
 */
package bramelor.android.facepass

import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.data.model.Thresholds
import bramelor.android.facepass.data.model.faceplusplus.FaceSearch
import bramelor.android.facepass.data.model.faceplusplus.FaceSearchResult
import bramelor.android.facepass.ui.MainActivity
import bramelor.android.facepass.ui.faceCheckIn.FaceCheckInFragment
import bramelor.android.facepass.ui.faceCheckIn.FaceDetectState
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.util.SharedPreferencesUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import facepass.server.CompanyData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** J16: the day's awards, the draw on a successful punch, the win's sound and the server's grant. */
@RunWith(RobolectricTestRunner::class)
class LotteryTest : AppTest() {

    /**
     * Getters, so each read goes to the server's current company data.
     */
    private val server get() = TestServer.server
    private val lottery get() = server.company().lottery
    private lateinit var dayLottery: CompanyData.Lottery
    private val played = mutableListOf<DataSource>()

    /** The employee without a calendar: a punch never counts as early or late, so it goes straight to the server. */
    private val employee get() = server.company().employees.first { it.calendar == null }

    @Before
    fun fullOddsAndTheHostsPart() {
        // A new Lottery holding copies of the two values, not a second reference to the same
        // object.
        dayLottery = CompanyData.Lottery().apply { maxAmount = lottery.maxAmount; odds = lottery.odds }
        lottery.odds = 100f
        lottery.maxAmount = Int.MAX_VALUE / 2
        // Every source the app plays is recorded; each is reported as 500 ms long.
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    @After
    fun restoreTheDay() {
        // Restored after each test, so the raised odds never reach another test.
        lottery.odds = dayLottery.odds
        lottery.maxAmount = dayLottery.maxAmount
    }

    @Test
    fun aCheckInPunchAtFullOddsWinsPlaysTheSoundAndIsGranted() {
        // Grants are counted first; only grants made after this point are searched.
        val grants = server.awardGrants().size
        checkIn { fragment ->
            val amount = SharedPreferencesUtil.newInstance(context).getInt("awards_amount", 0)
            punch(fragment, FPPunchType.WORK_START)
            // Polls the new grants until one is for this employee and hands that grant back.
            val grant = waitFor("the server's grant") { server.awardGrants().drop(grants).firstOrNull { it.employeeId == employee.employeeId } }
            assertEquals("WORK_START", grant.attendanceType)
            // The award granted must be one of the comma-separated awards of the day.
            assertTrue(lottery.awards.split(",").contains(grant.award))
            waitFor("the winning sound") { played.firstOrNull { it == sound(R.raw.winning_audio) } }
            // The stored amount drops by the award: 1000 before and an award of "50" leave 950.
            assertEquals(amount - grant.award.toInt(), SharedPreferencesUtil.newInstance(context).getInt("awards_amount", 0))
            val shown = fragment.fciUseCase.message.value!!
            // The success text and the award text, joined by a newline, form one message.
            assertEquals(context.getString(R.string.PT_ClockInCheckInSuccess) + "\n" + context.getString(R.string.lottery_award, grant.award), shown.message)
            // The message with the award stays up for 5000 ms.
            assertEquals(5000L, shown.delayGoneMilliseconds)
        }
    }

    @Test
    fun aPunchTypeOutsideTheDaysListNeverDraws() {
        val punches = server.punches().size
        // Award checks are counted as requests whose text contains IsAwardsAvailable.
        val checks = server.requests().count { it.contains("IsAwardsAvailable") }
        checkIn { fragment ->
            punch(fragment, FPPunchType.REST_START)
            // The punch must be recorded and accepted (result OK) before the sounds are checked.
            waitFor("the accepted punch") { server.punches().drop(punches).firstOrNull { it.employeeId == employee.employeeId && it.result == "OK" } }
            waitFor("the success sound") { played.firstOrNull { it == sound(R.raw.success) } }
            // A rest start is not among the day's punch types, so the winning sound must not play.
            assertFalse(played.contains(sound(R.raw.winning_audio)))
            // No new award check reached the server, so no draw was attempted.
            assertEquals(checks, server.requests().count { it.contains("IsAwardsAvailable") })
            // The message is the plain break-start success text, with no award line.
            assertEquals(context.getString(R.string.PT_BreakStartCheckInSuccess), fragment.fciUseCase.message.value!!.message)
        }
    }

    /** The server answers a day without a lottery with a success whose Data is null: nothing is stored, and no failure reported. */
    @Test
    fun aDayWithoutALotteryIsNoFailure() {
        // Kept so the finally block can give the company its lottery back.
        val dayLottery = lottery
        val events = FirebaseAnalytics.LOGGED_EVENTS.size
        val answers = FirebaseCrashlytics.getInstance().logs.size
        // With no lottery on the server, the day's awards request is answered with a null Data.
        server.company().lottery = null
        try {
            onCheckIn {
                // The Crashlytics log list is copied to an array before it is searched, and only
                // entries after the earlier count are read.
                waitFor("the day's awards") { FirebaseCrashlytics.getInstance().logs.toTypedArray().drop(answers).firstOrNull { it.contains("\"Data\":null") } }
                // The answer is handled right after it is logged.
                val handled = System.currentTimeMillis() + 1000
                // Gives the app a second after the logged answer to handle it.
                await { System.currentTimeMillis() > handled }
                // No awards were stored for the day.
                assertEquals(null, SharedPreferencesUtil.newInstance(context).getString("awards", null))
                // No new analytics event carries an eProblem that mentions Awards.
                assertEquals(listOf<String>(), FirebaseAnalytics.LOGGED_EVENTS.drop(events).mapNotNull { it.params.getString("eProblem") }.filter { it.contains("Awards") })
            }
        } finally {
            // Restored in finally, so a failing assert does not leave the company without a
            // lottery.
            server.company().lottery = dayLottery
        }
    }

    /** A registered device on the check-in screen once the day's lottery has arrived. */
    private fun checkIn(block: (FaceCheckInFragment) -> Unit) {
        register()
        // The app context is granted the listed permissions before launch, so no permission
        // request stops the start.
        shadowOf(context).grantPermissions(*PERMISSIONS)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val fragment = waitFor("the check-in screen") {
                    (shownFragment(activity) as? FaceCheckInFragment)?.takeIf { it.isResumed }
                }
                // The draw needs the day's awards, so the test starts only once they are stored.
                waitFor("the day's lottery") { SharedPreferencesUtil.newInstance(context).getString("awards", null) }
                block(fragment)
            }
        }
    }

    /** The face service found the employee, then the employee taps the punch button. */
    private fun punch(fragment: FaceCheckInFragment, type: FPPunchType) {
        // Puts the use case straight into detection success, on the view model's scope; idle lets
        // the main thread handle it.
        fragment.fciUseCase.modifyState(fragment.viewModel.viewModelScope, FaceDetectState.FDStateFaceDetectingSuccess)
        idle()
        // One search result with score 99.0 whose user id is the employee's id, number and name
        // each followed by "|".
        fragment.fciUseCase.faceSearch.value = FaceSearch(emptyList(),
            listOf(FaceSearchResult(99.0, "${employee.employeeId}|${employee.employeeNo}|${employee.name}|", "token")),
            Thresholds(62.327, 69.101, 73.975), "request", 1)
        // The punch goes through the view model as the button's click would.
        fragment.viewModel.clickPunchCard(type)
    }

    /**
     * Builds the android.resource URI of a raw sound, the form in which the media player receives
     * it.
     */
    private fun sound(raw: Int) = DataSource.toDataSource("android.resource://${context.packageName}/$raw")
}
