/*
 * Action with no arguments whose invoke does no work and returns at once.
 */
package bramelor.android.facepass.ui.faceCheckIn

internal object ShowToastAction: () -> Unit {
    override fun invoke() {
        // do nothing.
    }
}
