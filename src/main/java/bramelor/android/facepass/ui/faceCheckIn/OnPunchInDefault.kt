/*
 * A shared punch-card callback that ignores the card and returns.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchCard

object OnPunchInDefault : (FPPunchCard) -> Unit {
    override fun invoke(p1: FPPunchCard) {
    }

}
