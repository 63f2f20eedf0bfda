/*
 * Manages photos kept in per-day subfolders of a root folder. New photos go into a folder named in
 * the yyyyMMdd form for the current day, created on demand. Their file names join a timestamp,
 * device code, company, user and photo type. Folders whose names contain an underscore count as
 * old-format, and their files can be gathered. Cleanup deletes empty entries, or named day folders
 * along with their contents.
 */
package bramelor.android.facepass.common

import android.graphics.Bitmap
import com.bramelor.android.facepass.util.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import bramelor.android.facepass.FacePassApp
import bramelor.android.facepass.data.model.PhotoType
import bramelor.android.facepass.extension.saveToFile
import bramelor.android.facepass.tools.formatDateTimeISO8601

class PhotoManager(val rootFolder: File = FacePassApp.photoDir) {
    companion object {
        const val DATE_FORMAT_FOLDER_NEW = "yyyyMMdd"
        const val DATE_FORMAT_FOLDER_OLD = "yyyy_MM_dd"
    }

    /**
     * Always uses the current date in the new format, so every photo saved on the same day lands
     * in the same folder.
     */
    fun getDayPhotoFolder() =
        rootFolder.absolutePath + "/" + getPhotoFolderFormatDateName(isNew = true)

    /**
     * Collects only files directly inside each old folder. A null listing, as for an unreadable or
     * non-directory entry, contributes nothing instead of failing.
     */
    fun findAllOldPhoto(): List<File> =
        rootFolder.listFiles()
            ?.filter {
                isOldFolder(it.name)
            }
            ?.flatMap { it.listFiles()?.toList() ?: emptyList() }
            ?: emptyList()

    /**
     * Defaults to the old underscore format, so callers wanting the current layout must pass isNew
     * = true.
     */
    fun getPhotoFolderFormatDateName(date: Date = Date(), isNew: Boolean = false): String =
        SimpleDateFormat(if (isNew) DATE_FORMAT_FOLDER_NEW else DATE_FORMAT_FOLDER_OLD).format(date)

    fun formatPictureFileName(
        dateTime: Date,
        macAddress: String,
        companyId: String,
        employeeId: String,
        pictureType: Int
    ): String {
        return formatDateTimeISO8601(dateTime) + "_" + macAddress + "_" + companyId + "_" + employeeId + "_" + pictureType + ".jpg"
    }

    fun formatOldPictureFileName(
        dateTime: Date,
        macAddress: String,
        companyId: String,
        employeeId: String,
        pictureType: Int
    ): String {
        return formatDateTimeISO8601(dateTime) + "_" + macAddress + "_" + companyId + "_" + employeeId + "_notReport_" + pictureType + "_.jpg"
    }

    /**
     * yyyyMMdd names never contain an underscore, so only old-format names match.
     */
    fun isOldFolder(folderName: String): Boolean =
        folderName.contains("_")

    fun savePhoto(
        bitmap: Bitmap?,
        date: Date,
        deviceCode: String,
        companyId: String,
        userId: String,
        pictureType: PhotoType,
        quality: Int
    ): File? {
        // The folder is made before the bitmap is checked, so a null bitmap still creates it but
        // returns null.
        val path = getDayPhotoFolder()
        makeFolder(path)
        val photoName = formatPictureFileName(
            date,
            deviceCode,
            companyId,
            userId,
            pictureType.type
        )
        return bitmap?.saveToFile(path, photoName, quality)
    }

    private fun makeFolder(path: String) {
        val file: File = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    fun detectEmptyFolder() {
        rootFolder.listFiles()?.forEach {
            Logger.d(it.name)
            // isNullOrEmpty also treats plain files (null listing) as empty, so loose files in the
            // root are deleted too.
            if (it.listFiles().isNullOrEmpty()) {
                deleteFile(it)
            }
        }
    }

    fun deleteFile(file: File) {
        file.delete()
    }

    /**
     * Each name is resolved under the root and missing ones are skipped. The input list is
     * returned as given, whether or not deletion succeeded.
     */
    fun deleteOverDayFolder(overDayList: List<String>): List<String> {
        overDayList.forEach {
            val deleteFile = File(rootFolder.absoluteFile.toString() + "/" + it)
            if (deleteFile.exists()) {
                deleteFile.deleteRecursively()
            }
        }
        return overDayList
    }

}
