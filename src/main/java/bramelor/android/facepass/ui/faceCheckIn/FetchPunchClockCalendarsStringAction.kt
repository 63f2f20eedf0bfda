/*
 * A shared nullable-string callback that ignores its argument and returns.
 */
package bramelor.android.facepass.ui.faceCheckIn

object FetchPunchClockCalendarsStringAction : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }

}
