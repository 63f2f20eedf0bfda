/*
 * A shared punch-type click callback that ignores its argument and returns.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchType

object OnPunchCardClickDefault : (FPPunchType) -> Unit {

    override fun invoke(p1: FPPunchType) {
    }

}
