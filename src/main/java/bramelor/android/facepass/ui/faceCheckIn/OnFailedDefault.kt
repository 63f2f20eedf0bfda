/*
 * A shared failure callback taking two strings and a punch type, doing nothing.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchType

object OnFailedDefault : (String, String, FPPunchType) -> Unit {
    override fun invoke(p1: String, p2: String, p3: FPPunchType) {
    }

}
