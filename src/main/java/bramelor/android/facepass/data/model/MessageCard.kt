/*
 * A message with a background color resource and a delay in milliseconds that defaults to
 * DO_TAKE_RESET_DELAY_MILLISECONDS, which is 2000 ms.
 */
package bramelor.android.facepass.data.model

import androidx.annotation.ColorRes

/**
 * 錯誤訊息卡
 */
const val DO_TAKE_RESET_DELAY_MILLISECONDS = 2000L

class MessageCard(
    val message: String,
    @ColorRes val backgroundColorRes: Int,
    val delayGoneMilliseconds: Long = DO_TAKE_RESET_DELAY_MILLISECONDS)
