/*
 * Forwards confirm, cancel and private clicks to lambdas the screen assigns; until assigned, each
 * click does nothing.
 */
package bramelor.android.facepass.ui.faceCheckIn.extendPunchCard

import androidx.lifecycle.ViewModel

class ExtendPunchCardViewModel : ViewModel() {

    var confirm:() -> Unit = {}

    var cancel:() -> Unit = {}

    var privateClick:() -> Unit = {}

    fun clickConfirm() {
        confirm()
    }

    fun clickCancel() {
        cancel()
    }

    fun clickPrivate() {
        privateClick()
    }
}
