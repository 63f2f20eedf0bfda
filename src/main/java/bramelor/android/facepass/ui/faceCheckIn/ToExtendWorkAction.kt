/*
 * Action that takes a punch card and ignores it, so invoking it has no effect.
 */
package bramelor.android.facepass.ui.faceCheckIn

import bramelor.android.facepass.data.model.FPPunchCard

internal object ToExtendWorkAction: (FPPunchCard) -> Unit {
    override fun invoke(it: FPPunchCard) {
        // do nothing.
    }
}
