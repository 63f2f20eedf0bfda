/*
 * Wraps a click lambda in a SafeClickListener and sets it as the view's click listener, which
 * replaces any earlier listener.
 */
package bramelor.android.facepass.extension

import android.view.View
import bramelor.android.facepass.ui.common.SafeClickListener

/**
 * avoid quick double clicks
 */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener { view ->
        onSafeClick(view)
    }
    setOnClickListener(safeClickListener)
}
