/*
 * Supplies data-binding adapters that layout attributes call to set view visibility, images,
 * backgrounds, HTML or plain text, and click handlers. Each adapter is a static method that takes
 * the target view and the bound value. Both click adapters wrap the handler in
 * setSafeOnClickListener rather than setting it directly.
 */
package bramelor.android.facepass.ui.common

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import bramelor.android.facepass.extension.setSafeOnClickListener

object CommonBindings {

    @JvmStatic
    @BindingAdapter("visibleGone")
    fun showHide(view: View, show: Boolean) {
        view.visibility = when (show) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    @JvmStatic
    @BindingAdapter("visibleWithInvisible")
    fun setHideWithInVisible(view: View, isVisibility: Boolean) {
        view.visibility = when (isVisibility) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    @JvmStatic
    @BindingAdapter("imageResource")
    fun setImageResource(imageView: ImageView, image: Int) {
        // -1 marks "no image", so the current drawable is left unchanged instead of passing an
        // invalid resource id.
        if (image == -1) return
        imageView.setImageResource(image)
    }

    @JvmStatic
    @BindingAdapter("image")
    fun setImageBitmap(imageView: ImageView, image: Bitmap?) {
        // A null bitmap leaves whatever image is already shown.
        image?.let {
            imageView.setImageBitmap(image)
        }
    }

    @JvmStatic
    @BindingAdapter("backgroundResource")
    fun setBackgroundResource(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }

    @JvmStatic
    @BindingAdapter("textFromHtml")
    fun setTextViewTextFromHtml(textView: TextView, htmlString: String) {
        textView.text = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    @JvmStatic
    @BindingAdapter("onClick")
    fun setOnClick(view: View, onClick: (() -> Unit)?) {
        // The listener is installed even when onClick is null, and taps then do nothing.
        view.setSafeOnClickListener {
            onClick?.invoke()
        }
    }

    /**
     * Binding android:onClick here replaces the framework's plain click handler with one routed
     * through setSafeOnClickListener.
     */
    @JvmStatic
    @BindingAdapter("android:onClick")
    fun setOnSafeClickAndroid(view: View, listener: View.OnClickListener?) {
        view.setSafeOnClickListener {
            listener?.onClick(view)
        }
    }

    @JvmStatic
    @BindingAdapter("textString")
    fun setText(textView: TextView, any: Any?) {
        // Null becomes an empty string. A String is set as is, and anything else is shown through
        // toString(), so the Int 5 appears as "5".
        val text = any ?: ""
        textView.setText(
            when (any) {
                is String -> {
                    any
                }
                else -> {
                    text.toString()
                }
            }
        )
    }

}
