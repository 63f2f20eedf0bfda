/*
 * File helpers for an upload: read a whole file into a byte array, look up its MIME type from the
 * extension, and take its name. Read failures are reported to ReportManager and logged before null
 * is returned.
 */
package com.bramelor.android.facepass.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.bramelor.android.facepass.manager.ReportManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class PhotoUtil {
    /**
     * Returns null when the path is not a regular file, and also after a read exception, once the
     * error is reported.
     */
    public static byte[] getFile(String path) {
        byte[] buffer = null;
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }

            // The buffer size comes from file.length() cast to int, so the whole file is held in
            // memory at once.
            int length = (int) file.length();
            buffer = new byte[length];

            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
                // try-with-resources closes the stream after the read, or when the read throws.
                bufferedInputStream.read(buffer);
            }
        } catch (Exception exception) {
            ReportManager.getInstance().reportError(
                    "upload read input file exception", "exception:" + exception);

            Logger.exception(exception);
            buffer = null;
        }
        return buffer;
    }

    public static String getFileMimeType(String path) {
        // The path becomes a file URI string so the extension helper can parse it. An extension
        // with no known type gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()));
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
