/*
 * Runs as a WorkManager coroutine job that prunes photo folders older than a week, trims stored
 * employee ids, and then uploads pending photos in one multipart request. doWork calls
 * deleteOverWeek, then updateErrorEmployeeId, whose callback launches upload on the IO dispatcher
 * inside doWork's coroutineScope. upload gathers legacy files from PhotoManager and rows from the
 * Room photo table, keeps them under a size budget, and posts the metadata JSON plus the files. On
 * a response it passes the successful ids to deleteSuccessUploadPhoto. Every failure path sets the
 * shared uploadFailed flag, which doWork reads after the scope completes.
 */
package bramelor.android.facepass.worker

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.internal.bind.util.ISO8601Utils
import com.bramelor.android.facepass.manager.FolderManager
import com.bramelor.android.facepass.manager.ReportManager
import com.bramelor.android.facepass.util.Logger
import java.io.File
import java.text.ParsePosition
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.FacePassDomain
import bramelor.android.facepass.apolloTracker
import bramelor.android.facepass.api.defaultApiService
import bramelor.android.facepass.api.converter.defaultGson
import bramelor.android.facepass.common.PhotoManager
import bramelor.android.facepass.data.local.database.FPRoomDatabase
import bramelor.android.facepass.data.model.FPKeepPhoto
import bramelor.android.facepass.data.model.response.UploadResponse
import bramelor.android.facepass.extension.onApiFailed
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

const val UPLOAD_LIMIT_SIZE = 3 * (1024 * 1024).toLong() // 3 MB

class UploadWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(
    context,
    workerParams
) {
    /**
     * 用 Worker 【刪除老舊照片】【搜尋最新的需要上傳的照片】後【上傳】
     */

    @JvmField
    val TAG = this::class.java.simpleName
    val photoManager = PhotoManager()
    val photoDao = FPRoomDatabase.getDatabase(context).keepPhotoDao
    // Set only by the failure handlers in upload, and read by doWork after all launched work has
    // finished.
    private var uploadFailed = false

    // The order matters: folders are pruned and ids are trimmed before upload reads the table.
    override suspend fun doWork(): Result {
        coroutineScope {
            deleteOverWeek()
            updateErrorEmployeeId {
                launch(Dispatchers.IO) {
                    upload(this)
                }
            }
        }
        // coroutineScope returns once the upload launched in it has finished.
        return if (uploadFailed) Result.failure() else Result.success()
    }

    // Rewrites each stored photo whose employeeId contains "|" so that it keeps only the part
    // before the first "|". For example, "E01|E02" becomes "E01". The other fields, including id,
    // are copied unchanged. The callback runs even when no rows change.
    internal fun updateErrorEmployeeId(onFinish: () -> Unit) {
        val newPhotoList = photoDao.getAllPhoto().filter { it.employeeId.contains("|") }
        if (newPhotoList.isNotEmpty()) {
            newPhotoList.map {
                photoDao.updatePhoto(
                    FPKeepPhoto(
                        it.photoId,
                        it.companyId,
                        it.employeeId.split("|")[0],
                        it.deviceCode,
                        it.recognitoryTime,
                        it.pictureType,
                        it.attendanceHistoryId,
                        it.path,
                        it.id
                    )
                )
            }
        }
        onFinish.invoke()
    }

    // Selects stored photos recognised more than seven whole days ago and asks PhotoManager to
    // delete their date folders. Table rows are not touched here.
    internal fun deleteOverWeek() {
        findNewPhotoList()
            .filter {
                // Integer division by milliseconds per day truncates the age. A photo 8.5 days old
                // gives 8 and is selected, while one 7.9 days old gives 7 and is kept.
                val diffDay = (Date().time - it.recognitoryTime.time) / 86400000
                diffDay > 7
            }
            .map {
                photoManager.getPhotoFolderFormatDateName(it.recognitoryTime, true)
            }.apply {
                photoManager.deleteOverDayFolder(this)
            }
    }

    // Returns early when no photo qualifies. Otherwise the response flow is launched in the given
    // scope, so the caller's scope waits for it.
    internal fun upload(coroutineScope: CoroutineScope) {

        apolloTracker.debugTrace(this::class.java, "DEBUG", "api Upload Photo Work")
        photoManager.detectEmptyFolder()
        // Legacy files become records by parsing their names. In deleteSuccessUploadPhoto these
        // records only have their files deleted.
        val oldPhotoList = photoManager.findAllOldPhoto().map {
            apolloTracker.logTrace(TAG, "INFO", "[FileName] ${it.name}")
            photoFromOldFile(it)
        }
        val newPhotoList = findNewPhotoList()

        var uploadSize: Long = 0
        val uploadData = (oldPhotoList + newPhotoList).map {
            val photoFile = File(it.path)

            apolloTracker.logTrace(TAG, "INFO", "[FileName] ${photoFile.name}")

            // A record whose file is missing is deleted from the table and skipped.
            if (photoFile.exists().not()) {
                apolloTracker.logTrace(TAG, "INFO", "File 不存在: ${photoFile.name}")
                photoDao.deletePhoto(it)
                return@map null
            }

            // The size budget is greedy and follows list order: a file that would pass the limit
            // is skipped, but later smaller files may still fit. With a 3 MB limit and files of 2,
            // 1.5 and 0.5 MB, the first is taken (2), the second skipped (3.5) and the third taken
            // (2.5).
            if (photoFile.length() + uploadSize > FacePassApp.preferencesHelper.uploadSizeLimit) {
                return@map null
            }

            uploadSize += photoFile.length()

            // Empty ids are replaced only in the copy that is sent.
            val fixNullEmployeeId =
                if (it.employeeId.isNullOrEmpty()) FPKeepPhoto.NULL_EMPLOYEE_ID else it.employeeId
            Pair(it.copy(employeeId = fixNullEmployeeId), photoFile)
        }.filterNotNull()

        if (uploadData.isEmpty()) return

        val size = uploadData.fold(0L) { acc: Long, pair: Pair<FPKeepPhoto, File> ->
            acc + pair.second.length()
        }.run {
            Formatter.formatFileSize(context, this)
        }

        apolloTracker.logTrace(TAG, "INFO", "Keep photo...s  size : $size")

        // The request has one photoDatas part with the JSON list of records, then one file part
        // per record in the same order, so JSON entry n matches part photo_n.
        val form = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            val metaList = uploadData.map { it.first }
            val jsonPhoto = defaultGson.toJson(metaList)
            addFormDataPart("photoDatas", jsonPhoto)
            uploadData.forEachIndexed { index: Int, pair: Pair<FPKeepPhoto, File> ->
                Timber.d("File size: ${pair.second.length()}")
                addFormDataPart("photo_$index", "photo_$index", pair.second.asRequestBody("image/*".toMediaType()))
            }
        }.build()

        // The onApiFailed handler runs on API error responses: it marks the run failed, logs the
        // error detail and reports it.
        defaultApiService(FacePassDomain.domain.pTUrl)
            .uploadPhoto(form)
            .onApiFailed {
                uploadFailed = true
                Logger.d(it.error.toString())
                if ("prd".contains("uat")) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, it.error?.detail, Toast.LENGTH_LONG).show()
                    }
                }
                apolloTracker.logTrace(TAG, "ERROR", it.error?.detail)
                ReportManager.getInstance()?.reportError("createRequest failed", "read photo is null, retry next time")
            }.apply {
                // Both the flow's catch and the scope's exception handler use this block, so
                // either path marks the run failed and logs and reports the error.
                val errorBlock: (Throwable) -> Unit = { error ->
                    uploadFailed = true
                    if ("prd".contains("uat")) {
                        coroutineScope.launch {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(context, error.message.toString(), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    apolloTracker.logTrace(TAG, "ERROR", error.toString())
                    ReportManager.getInstance()?.reportError("createRequest failed", "read photo is null, retry next time")
                }
                // Responses without a body are dropped. Each body's data lists the ids the server
                // accepted.
                map { it.body() }
                    .filterNotNull()
                    .onEach {
                        Logger.d(it.toString())
                        if ("prd".contains("uat")) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(context, it.data.toString(), Toast.LENGTH_LONG).show()
                            }
                        }
                        deleteSuccessUploadPhoto(it.data, oldPhotoList)
                        apolloTracker.logTrace(TAG, "INFO", "Keep photo...e and delete file")
                    }
                    .catch { errorBlock(it) }
                    .launchIn(coroutineScope + CoroutineExceptionHandler { _, throwable ->
                        Logger.d(throwable.toString())
                        errorBlock(throwable)
                    })
            }
    }

    // Deletes the files of uploaded records whose photoId appears in successItems. Table records
    // are read again from the database, and their rows are removed after their files are deleted.
    internal fun deleteSuccessUploadPhoto(uploadResponse: UploadResponse, oldPhotoList: List<FPKeepPhoto>) {
        oldPhotoList.filter { uploadResponse.successItems.contains(it.photoId) }.forEach {
            Logger.d("delete old photo: ${it.photoId}")
            apolloTracker.logTrace(TAG, "INFO", "上傳成功，刪除舊格式檔案: ${Uri.parse(it.path).lastPathSegment}")
            photoManager.deleteFile(File(it.path))
        }

        val newPhotoSuccessList = findNewPhotoList().filter { uploadResponse.successItems.contains(it.photoId) }.also { list ->
            list.forEach {
                Logger.d("delete new photo: ${it.photoId}")
                apolloTracker.logTrace(TAG, "INFO", "上傳成功，刪除檔案 -> ${it.photoId}:  ${it.path}")
                photoManager.deleteFile(File(it.path))
            }
        }

        Logger.d("delete db photo list: ${newPhotoSuccessList.size}")
        apolloTracker.logTrace(TAG, "INFO", "上傳成功，刪除 list in database")
        photoDao.deletePhotoList(newPhotoSuccessList)
    }

    private fun findNewPhotoList(): List<FPKeepPhoto> {
        return photoDao.getAllPhoto()
    }

    /**
     * TODO 舊版相容性改為直接從 Database 轉出，必須 deprecated
     */
    @Deprecated("Workaround for old rules", ReplaceWith("Database"))
    private fun photoFromOldFile(file: File): FPKeepPhoto {
        // Legacy names hold "_"-separated fields at the positions given by FolderManager.FileInfo.
        // The id comes from the file's hashCode, the time is parsed as ISO 8601 and the picture
        // type as an Int. A name with too few parts, or a non-numeric type, throws.
        val fileNameArray = file.name.split("_")
        return FPKeepPhoto(
            "photo_${file.hashCode()}",
            fileNameArray[FolderManager.FileInfo.COMPANY_ID.index],
            fileNameArray[FolderManager.FileInfo.EMPLOYEE_ID.index],
            fileNameArray[FolderManager.FileInfo.DEVICE_CODE.index],
            ISO8601Utils.parse(fileNameArray[FolderManager.FileInfo.RECOGNITORY_TIME.index], ParsePosition(0)),
            fileNameArray[FolderManager.FileInfo.PICTURE_TYPE.index].toInt(),
            "",
            file.absolutePath
        )
    }
}
