/*
 * Finds the last 14 days of date-named log files, decrypts them, packs them into size-limited
 * groups and uploads each group as a zip with its MD5, device id and a timestamp request id. It
 * also deletes logs older than 14 days. Callers must set every lateinit property before calling
 * uploadLog. Upload progress goes into one integer per group in a LiveData, and observeProgress is
 * called once that LiveData exists. Failures reach onUploadComplete as "Upload error".
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bramelor.android.facepass.manager.LanguageManager
import com.bramelor.apollologger.api.upload.UploadProgressBody
import com.bramelor.apollologger.encrypt.ApolloLoggerDecryptor
import com.bramelor.apollologger.encrypt.FileHeaderConfig
import com.bramelor.apollologger.function.LoggerZipper
import java.io.File
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import bramelor.android.facepass.FacePassDomain
import bramelor.android.facepass.api.defaultApiService
import bramelor.android.facepass.api.errorHandler.defaultCoroutineExceptionHandler
import bramelor.android.facepass.extension.onApiFailed
import bramelor.android.facepass.worker.UPLOAD_LIMIT_SIZE
import okhttp3.MultipartBody

class LogViewModel: ViewModel() {
    private val hexArray = "0123456789ABCDEF".toCharArray()

    /**
     * Turns a file name like "yyyy-MM-dd.json" into a File; logFileList depends on it for every
     * date it checks.
     */
    lateinit var getFile: (String) -> File

    lateinit var cacheFile: File

    lateinit var fileHeaderConfig: FileHeaderConfig

    lateinit var deviceId: String

    /**
     * Called by uploadLog right after progressList is replaced, so it can attach to the new
     * LiveData instance.
     */
    lateinit var observeProgress: () -> Unit

    /**
     * Replaced with a new instance on each uploadLog call, so observers of an earlier instance
     * stop getting updates.
     */
    lateinit var progressList: MutableLiveData<List<Int>>

    lateinit var onUploadComplete: (requestId: String) -> Unit

    /**
     * Each file's name up to the first "." (its yyyy-MM-dd date) is compared as text with the date
     * 14 days ago; that pattern sorts by date, so older files compare lower.
     */
    fun checkAndDeleteOldLog(logFileList: Array<File>) {
        Calendar.getInstance().run {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            add(Calendar.DAY_OF_MONTH, -14)
            simpleDateFormat.format(this.time)
        }.also { keepDate ->
            viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler) {
                // The loop runs on the IO dispatcher and only deletes files whose date is strictly
                // before that date.
                logFileList.indices.forEach {
                    // If a name has no ".", the whole name is compared instead.
                    if (keepDate > logFileList[it].name.substringBefore(".")) {
                        logFileList[it].delete()
                    }
                }
            }
        }
    }

    fun uploadLog() {
        viewModelScope.launch(Dispatchers.IO + defaultCoroutineExceptionHandler) {
            // Files run in order: existing log files, then decrypted copies, then size groups.
            // Each group becomes one upload.
            groupFileBySize(decodeFiles(logFileList())).also { fileGroup ->
                val mutableProgressList = MutableList(fileGroup.size) { 0 }
                // Holds one entry per group, each starting at 0. Group i writes only to index i.
                progressList = MutableLiveData(mutableProgressList)

                observeProgress()

                fileGroup.forEachIndexed { index, files ->
                    LoggerZipper.createZipAsByteArray(cacheFile, files)?.let { bytes ->
                        val logData =
                            UploadProgressBody(
                                bytes,
                                object : UploadProgressBody.UploadProgressBodyDelegate {
                                    override fun progress(progress: Int) {
                                        // The same mutable list is changed in place and posted
                                        // again, so observers get the same list object each time.
                                        mutableProgressList[index] = progress
                                        progressList.postValue(mutableProgressList)
                                    }
                                },
                            )
                        val file = MultipartBody.Part.createFormData("File", "log.zip", logData)

                        val apiService = defaultApiService.invoke(FacePassDomain.domain.portalUrl)

                        val language = LanguageManager.getInstance().currentLanguage.code

                        // The hash covers the exact zipped bytes sent in the File part, so it
                        // matches the upload body.
                        val md5 = calculateMD5(bytes)

                        // Has one-second resolution, so groups zipped within the same second are
                        // sent with the same RequestId.
                        val fileName = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

                        val formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("MD5", md5)
                            .addFormDataPart("DeviceId", deviceId)
                            .addFormDataPart("RequestId", fileName)
                            .addPart(file)
                            .build()

                        // Each group's request is started with launchIn and not awaited. Groups
                        // upload concurrently and finish in any order.
                        apiService.uploadLog(
                            "abbbaaaaaa",
                            language,
                            formBody
                        ).onApiFailed {
                            onUploadComplete.invoke("Upload error")
                        }.catch {
                            it.printStackTrace()
                            onUploadComplete.invoke("Upload error")
                        }.launchIn(viewModelScope + CoroutineExceptionHandler { _, throwable ->
                            throwable.printStackTrace()
                            onUploadComplete.invoke("Upload error")
                        })
                    } ?: viewModelScope.launch { onUploadComplete.invoke("Upload error") }
                }
            }
        }
    }

    fun logFileList() = mutableListOf<File>().apply {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Starting one day ahead means the first subtraction lands on today. The loop then covers
        // today and the 13 days before it.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        for (x in 1..14) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            add(getFile.invoke("${simpleDateFormat.format(calendar.time)}.json"))
        }
    }.filter {
        // Dates with no file are dropped, so the list may be empty and then no group is uploaded.
        it.exists()
    }

    internal fun decodeFiles(logFileList: List<File>) = logFileList.map {
        // Decrypts each file into a new file named after the source. Output order matches input
        // order.
        ApolloLoggerDecryptor(it.absolutePath, fileHeaderConfig).transformToFile(it.name)
    }

    fun calculateMD5(data: ByteArray): String {
        val md = MessageDigest.getInstance("MD5")

        md.update(data)

        val resultByteArray = md.digest()

        // An MD5 digest is 16 bytes, so this always gives 32 uppercase hex characters.
        return resultByteArray.bytesToHex()
    }

    private fun ByteArray.bytesToHex(): String {
        val result = CharArray(size * 2)
        for (i in indices) {
            // The mask stops sign extension, so byte -1 becomes 255 and is written as "FF", not as
            // a negative index.
            val v = get(i).toInt() and 0xFF
            result[i * 2] = hexArray[v ushr 4]
            result[i * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(result)
    }

    /**
     * UPLOAD_LIMIT_SIZE is 3 MiB. Order is kept, and a group only grows while its total
     * stays strictly below the limit. Sizes of 2 MiB then 1 MiB give two groups, and a file at or
     * over the limit forms a group alone.
     */
    fun groupFileBySize(fileList: List<File>, limitSize: Long = UPLOAD_LIMIT_SIZE): ArrayList<ArrayList<File>> {
        val fileGroup = arrayListOf<ArrayList<File>>()
        var fileArrayList = arrayListOf<File>()
        var count = 0L
        fileList.forEach { file ->
            if (count + file.length() < limitSize) {
                count += file.length()
                fileArrayList.add(file)
            } else {
                // The new group starts with this file's length as its running total.
                count = file.length()
                if (fileArrayList.isNotEmpty()) {
                    fileGroup.add(fileArrayList)
                }
                fileArrayList = arrayListOf(file)
            }
        }

        if (fileArrayList.isNotEmpty()) {
            fileGroup.add(fileArrayList)
        }

        return fileGroup
    }

    /**
     * Rounds to at most two decimals with no trailing zeros. For example, 1 of 3 gives "33.33" and
     * 50 of 100 gives "50".
     */
    fun calculatePercentage(progress: Int, total: Int) =
        DecimalFormat("0.##").format(progress.toDouble() / total.toDouble() * 100)
}
