/*
 * A shared no-argument callback that does nothing when it is invoked.
 */
package bramelor.android.facepass.ui.faceCheckIn

object FetchPunchClockCalendarsEmptyAction : () -> Unit {
    override fun invoke() {
    }

}
