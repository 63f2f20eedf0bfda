/*
 * Data-binding adapters for a face check-in screen, turning face-detection state and search
 * results into view visibility, text, colours and styles. Most adapters pass the view's current
 * visibility and a FaceDetectState to a helper and apply the visibility it returns. The message
 * and punch-option adapters also hide their views when there is no message or no face result.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.bramelor.android.facepass.util.Logger
import com.otaliastudios.cameraview.CameraView

import java.text.SimpleDateFormat
import java.util.Date

import bramelor.android.facepass.data.model.MessageCard
import bramelor.android.facepass.data.model.faceplusplus.FaceSearchResult
import bramelor.android.facepass.extension.setTextViewStyle

import timber.log.Timber

object FaceCheckInBinding {
  @BindingAdapter("showOnMessage")
  @JvmStatic
  fun bindMessageCard(text: AppCompatTextView, messageCard: MessageCard?) {
    // A null card also counts as empty here, so the view is hidden in both cases.
    if (messageCard?.message.isNullOrEmpty()) {
      Logger.w("StateViewModel Message GONE")
      text.visibility = View.GONE
    } else {
      // The card cannot be null here, since a null card has a null message and takes the branch
      // above.
      messageCard?.let {
        Logger.w("StateViewModel Message VISIBLE")
        text.visibility = View.VISIBLE
        text.text = it.message
        val backGroundColor =
          ContextCompat.getColor(text.context, it.backgroundColorRes)
        text.setBackgroundColor(backGroundColor)
      }
    }
  }

  @BindingAdapter("showOnFocus")
  @JvmStatic
  fun bindFocus(text: AppCompatTextView, state: FaceDetectState) {
    Timber.d(state.toString())
    text.visibility = focusState(text.visibility, state)
  }

  @JvmStatic
  @BindingAdapter("showOnPunchOption",
    "faceSearchResult")
  fun bindPunchOption(
    content: ConstraintLayout,
    state: FaceDetectState,
    faceResult: FaceSearchResult?
  ) {
    Timber.v("Result: $faceResult state: $state")
    // Without a search result the panel stays hidden, whatever the detection state.
    if (faceResult != null) {
      content.visibility = punchCardOption(content.visibility, state)
    } else {
      content.visibility = View.GONE
    }
  }

  /**
   * This shares the attribute name with the ConstraintLayout adapter above; the view type decides
   * which adapter runs.
   */
  @JvmStatic
  @BindingAdapter("showOnPunchOption")
  fun bindPunchOptionCameraResult(
    content: FrameLayout,
    state: FaceDetectState
  ) {
    Timber.d(state.toString())
    content.visibility = photoResultShown(content.visibility, state)
  }

  @JvmStatic
  @BindingAdapter("showOnCheckBorder")
  fun bindCheckBorder(image: AppCompatImageView, state: FaceDetectState) {
    image.visibility = checkBorderState(image.visibility, state)
  }

  @JvmStatic
  @BindingAdapter("showOnCheckBorder")
  fun bindCheckBorderTxt(text: AppCompatTextView, state: FaceDetectState) {
    // The helper is fed VISIBLE as the current value only to derive a style: white text when it
    // returns VISIBLE, black otherwise.
    val style = when (checkBorderState(View.VISIBLE, state)) {
      View.VISIBLE -> TextViewStyle.WHITE
      else -> TextViewStyle.BLACK
    }
    text.setTextViewStyle(style)
  }

  @JvmStatic
  @BindingAdapter("showOnCamera")
  fun bindCamera(camera: CameraView, state: FaceDetectState) {
    camera.visibility = cameraShown(camera.visibility, state)
  }

  @JvmStatic
  @BindingAdapter("faceCheckResult")
  fun bindSearchResult(text: AppCompatTextView, faceResult: FaceSearchResult?) {
    // A null result leaves the previous text unchanged.
    faceResult?.let {
      text.text = it.name
    }
  }

  @JvmStatic
  @BindingAdapter("formatFCIDate")
  fun bindDate(text: AppCompatTextView, date: Date) {
    // The month comes before the day, then the full weekday name in the default locale, for
    // example "03/14 Friday".
    text.text = SimpleDateFormat("MM/dd EEEE").format(date)
  }

  @JvmStatic
  @BindingAdapter("formatFCITime")
  fun bindTime(text: AppCompatTextView, date: Date) {
    // This is 24-hour time, so 2:05 pm shows as "14:05".
    text.text = SimpleDateFormat("HH:mm").format(date)
  }
}
