/*
 * Extension functions that encode a Bitmap as JPEG, either into a file or into an in-memory byte
 * array. Quality defaults to 100.
 */
package bramelor.android.facepass.extension

import android.graphics.Bitmap

import com.bramelor.android.facepass.manager.ReportManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import bramelor.android.facepass.apolloTracker

fun Bitmap.saveToFile(filePath: String, fileName: String, quality: Int = 100): File? {
    return try {
        val imageFile = File(filePath, fileName)
        // Opening the stream creates the file or overwrites an existing one, and use closes it
        // even if compression throws.
        FileOutputStream(imageFile).use { fos: OutputStream ->
            this.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            fos.flush()
        }
        imageFile
    } catch (e: Exception) {
        ReportManager.getInstance()?.reportError(
            "save Photo failed, exception: $e"
        )
        apolloTracker.logTrace(
            "FolderManager",
            "ERROR",
            " exception: $e"
        )
        // Any failure is reported to both trackers and returns null rather than throwing.
        null
    }
}

fun Bitmap.toByteArray(quality: Int = 100): ByteArray {
    val stream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    return stream.toByteArray()
}
