/*
 * Timer task that writes a trace entry through the fragment and then asks the fragment's view
 * model to fetch calendar data.
 */
package bramelor.android.facepass.ui.faceCheckIn

import com.bramelor.android.facepass.manager.TimerManager

internal class ApiPunchClockCalendarsTimerCallback(
    private val manager: FaceCheckInFragment.EveryDayTimeManager
) : TimerManager.TimerCallback {
    override fun doTask() {
        manager.fragment.apolloTrace("INFO", "取得班表任務")
        manager.fragment.viewModel.getTransFromCalendars()
    }
}
