/*
 * Action with no arguments whose invoke does nothing and returns at once.
 */
package bramelor.android.facepass.ui.faceCheckIn

internal object ShotTaskAction: () -> Unit {
    override fun invoke() {
        // do nothing.
    }
}
