/*
 * Drops clicks that arrive within defaultInterval milliseconds of the last accepted one, timed
 * with elapsedRealtime, and forwards the rest to onSafeClick.
 */
package bramelor.android.facepass.ui.common

import android.os.SystemClock
import android.view.View
import bramelor.android.facepass.CLICK_INTERVAL

class SafeClickListener(private var defaultInterval: Int = CLICK_INTERVAL, private val onSafeClick: (View) -> Unit) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        // Only accepted clicks reset the timer, so rapid taps are measured from the last accepted
        // click.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }

}
