/*
 * Int helpers that convert dp to pixels and measure the length of the number's decimal text.
 */
package bramelor.android.facepass.extension

import android.content.res.Resources

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.length
    get() = (if (this == 0) this else null)?.plus(1) ?: this.toString().length
