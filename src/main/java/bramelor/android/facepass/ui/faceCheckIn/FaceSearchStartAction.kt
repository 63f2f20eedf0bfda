/*
 * Starts a face search against the current face set after a network check. It needs a non-empty
 * face set token, and a license key that is non-empty and equal to the one LaFileUtil returns. If
 * any check fails, it reports the error, unregisters the device and dismisses the progress. If all
 * pass, it calls detectByte with three callbacks, and each one dismisses the loading progress.
 */
package bramelor.android.facepass.ui.faceCheckIn

import com.bramelor.android.facepass.manager.ReportManager
import com.bramelor.android.facepass.util.LaFileUtil
import com.bramelor.android.facepass.util.MediaUtil
import com.bramelor.android.facepass.util.NetworkUtil
import java.util.Date
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.data.model.FPKeepPhoto
import bramelor.android.facepass.data.model.PhotoType

class FaceSearchStartAction(private val fragment: FaceCheckInFragment) : () -> Unit {
  override fun invoke() {
    NetworkUtil.checkNetworkToOutside(fragment.context)
    val result = fragment.fciUseCase.facePassInfo
    val faceSetToken = result?.faceSetToken
    // The check stops at the first true condition, so getLicenseKey is called only when the token
    // is present.
    if (faceSetToken.isNullOrEmpty() || FacePassApp.licenseKey != LaFileUtil.getLicenseKey(
        fragment.context
      ) || FacePassApp.licenseKey.isEmpty()
    ) {
      ReportManager.getInstance()
        ?.reportError("searchFaceInFaceSet", "searchFaceInFaceSet is null or empty , do deviceUnRegistration")
      fragment.apolloTrace(level = "DEBUG", msg = "searchFaceInFaceSet is null or empty")
      fragment.deviceUnRegistration()
      fragment.waitLoadingProgress?.dismiss()
    } else {
      //向Face++取得資訊
      fragment.apolloTrace(level = "INFO", msg = "Face++ Detect Start Call")
      apolloTracker.logTrace("影像", "INFO", "影像辨識")
      // The first callback only dismisses the progress, the second also shows the network error
      // dialog, and the third saves the current frame.
      fragment.faceDetectViewModel.detectByte(
        FaceCheckInFragment.DETECT_LANDMARK,
        FaceCheckInFragment.DETECT_ATTRIBUTES,
        faceSetToken,
        {
          fragment.waitLoadingProgress?.dismiss()
        },
        {
          fragment.waitLoadingProgress?.dismiss()
          fragment.showNetworkErrorDialog()
          fragment.apolloTrace(level = "ERROR", msg = "onFailed: 顯示網路不穩")
        },
        {
          fragment.waitLoadingProgress?.dismiss()
          // The company id is read again when the callback runs, and an empty id unregisters the
          // device instead of saving a photo.
          val companyId = fragment.fciUseCase.facePassInfo?.companyId.orEmpty()
          if (companyId.isEmpty()) {
            ReportManager.getInstance()
              ?.reportError("findSelectResult", "mCompanyId is null or empty , do deviceUnRegistration")
            fragment.deviceUnRegistration()
          } else {
            //因為Face++無法辨識，要儲存當前的 bitmap
            fragment.apolloTrace(level = "ERROR", msg = "onGetResultFailed: Face++ 辨識失敗")
            fragment.mMediaUtil?.play(MediaUtil.MediaName.PUNCH_FAIL)
            val nowTime = Date()
            // The live bitmap is copied into currentBitmap so the saved photo is this frame; if it
            // is null, nothing is saved.
            fragment.faceDetectViewModel.currentBitmap = fragment.faceDetectViewModel.bitmap.value
            fragment.faceDetectViewModel.currentBitmap?.also {
              // Saved with no employee, as a scaled picture stamped with the current time.
              fragment.savePhoto(
                it,
                companyId,
                FPKeepPhoto.NULL_EMPLOYEE_ID,
                PhotoType.SCALED_PICTURE_TYPE,
                nowTime,
                80,
                ""
              )
            }
          }
        }
      )
    }
  }
}
