/*
 * Daily timer task that traces, runs the manager's everyday-task setup again, and then starts the
 * calendar fetch after a random countdown, always in that order.
 */
package bramelor.android.facepass.ui.faceCheckIn

import com.bramelor.android.facepass.manager.TimerManager

internal class CreateEveryDayTimeTaskCallback(
    private val manager: FaceCheckInFragment.EveryDayTimeManager,
    private val fragment: FaceCheckInFragment
) : TimerManager.TimerCallback {
    override fun doTask() {
        manager.fragment.apolloTrace("INFO", "每日任務")
        manager.createEveryDayTimeTask(fragment)
        //取得班表任務
        manager.apiPunchClockCalendarsByRandomCountdown(fragment)
    }
}
