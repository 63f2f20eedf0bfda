/*
 * Turns camera pictures into stored check-in photos. processPicture decodes a captured picture and
 * routes the bitmap through PictureTakenBitmapCallback to the fragment's camera listener.
 * savePhoto then writes a bitmap to disk through a PhotoManager rooted at rootFolder and records
 * the resulting path as a row in the local photo table. Saving runs in viewModelScope on the IO
 * dispatcher, so it stops when this view model is cleared, and callers learn the outcome only
 * through the onSuccess and onError callbacks.
 */
package bramelor.android.facepass.ui.faceCheckIn

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bramelor.android.facepass.util.Logger
import com.otaliastudios.cameraview.PictureResult
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.common.PhotoManager
import bramelor.android.facepass.data.local.database.KeepPhotoDao
import bramelor.android.facepass.data.model.FPKeepPhoto
import bramelor.android.facepass.data.model.PhotoType
import timber.log.Timber

class PhotoFileViewModel(
        rootFolder: File,
        private val photoDao: KeepPhotoDao
) : ViewModel() {
    /**
     * Built once per view model, so every save goes through the same manager and lands under the
     * same rootFolder.
     */
    private val photoManager = PhotoManager(rootFolder)

    /**
     * Decodes the picture off the main thread and hands the bitmap to PictureTakenBitmapCallback.
     * Returns false, and decodes nothing, when the picture holds no data.
     */
    fun processPicture(fragment: FaceCheckInFragment, result: PictureResult): Boolean {
        if (result.data.isEmpty()) return false
        result.toBitmap(PictureTakenBitmapCallback(FaceCheckInCameraListener(fragment)))
        return true
    }

    /**
     * The quality value is passed unchanged to PhotoManager.savePhoto, and attendanceHistoryId is
     * used only for the database row, not for the file.
     */
    fun savePhoto(
            bitmap: Bitmap,
            companyId: String,
            userId: String,
            pictureType: PhotoType,
            saveTime: Date,
            quality: Int = 100,
            onSuccess: () -> Unit,
            onError: () -> Unit,
            attendanceHistoryId: String
    ) {
        Timber.d("儲存 Start")
        apolloTracker.logTrace("影像", "INFO", "儲存 Start")

        // Any exception thrown inside the launched block, from the file write or from insertPhoto,
        // lands here instead of crashing the app.
        val exceptionHandler = object : CoroutineExceptionHandler {
            // The key must be the CoroutineExceptionHandler key so that the coroutine context
            // recognises this element as its handler.
            override val key: CoroutineContext.Key<*>
                get() = CoroutineExceptionHandler

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Logger.e("Error")
                apolloTracker.logTrace("影像", "INFO", "儲存 Error: ${exception.message}")
                onError()
            }

        }

        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            // Read once so that the file and the database row carry the same device code.
            val deviceCode = FacePassApp.preferencesHelper.deviceCode
            val file = photoManager.savePhoto(
                    bitmap = bitmap,
                    date = saveTime,
                    deviceCode = deviceCode,
                    companyId = companyId,
                    userId = userId,
                    pictureType = pictureType,
                    quality = quality
            )

            // A null file calls onError. Both callbacks run on an IO thread, not the main thread.
            if (file != null) {
                Timber.d("儲存 End: ${file.absolutePath}")
                apolloTracker.logTrace("影像", "INFO", "儲存 End: ${file.absolutePath}")
                // onSuccess fires once the row is stored; if insertPhoto throws, only the handler's
                // onError is called.
                val photo = FPKeepPhoto(
                        photoId = "photo_${file.hashCode()}",
                        companyId = companyId,
                        employeeId = userId,
                        deviceCode = deviceCode,
                        recognitoryTime = saveTime,
                        pictureType = pictureType.type,
                        attendanceHistoryId = attendanceHistoryId,
                        path = file.absolutePath
                )
                // The id is built from File.hashCode, which follows the path, so two saves to the
                // same path produce the same photoId.
                photoDao.insertPhoto(photo)
                onSuccess()
            } else {
                onError()
            }
        }
    }
}
