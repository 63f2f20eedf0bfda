/*
 * Pairs a text colour resource with a shadow colour and shadow radius, giving white or dark text
 * styles.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.annotation.ColorRes

import com.bramelor.android.facepass.R

/**
 * TextView 的文字顏色、陰影顏色與陰影半徑樣式
 */
enum class TextViewStyle(@ColorRes val textColor: Int, @ColorRes val shadowColor: Int, val radius: Int) {
    WHITE(R.color.text_ffffff, android.R.color.transparent, 2),
    BLACK(R.color.text_dd000000, android.R.color.transparent, 0),
}
