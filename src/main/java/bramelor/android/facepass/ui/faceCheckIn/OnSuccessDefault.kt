/*
 * A shared callback taking an integer and a string, doing nothing.
 */
package bramelor.android.facepass.ui.faceCheckIn

object OnSuccessDefault : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
    }
}
