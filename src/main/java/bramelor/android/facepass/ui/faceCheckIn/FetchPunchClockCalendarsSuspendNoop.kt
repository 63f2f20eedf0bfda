/*
 * A shared suspending callback that accepts any value and does nothing.
 */
package bramelor.android.facepass.ui.faceCheckIn

object FetchPunchClockCalendarsSuspendNoop : suspend (Any?) -> Unit {
    override suspend fun invoke(p1: Any?) {
    }
}
