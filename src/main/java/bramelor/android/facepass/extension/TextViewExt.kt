package bramelor.android.facepass.extension

import android.widget.TextView
import androidx.core.content.ContextCompat
import bramelor.android.facepass.ui.faceCheckIn.TextViewStyle

/***
 * Set text color style
 *
 * @param textViewStyle text color and shadow of the text
 */
fun TextView.setTextViewStyle(textViewStyle: TextViewStyle) {
    // textColor is a color resource id and is resolved against this view's context.
    setTextColor(ContextCompat.getColor(context, textViewStyle.textColor))
    // Zero x and y offsets center the shadow behind the glyphs as a glow.
    setShadowLayer(textViewStyle.radius.toFloat(), 0f, 0f, ContextCompat.getColor(context, textViewStyle.shadowColor))
}
