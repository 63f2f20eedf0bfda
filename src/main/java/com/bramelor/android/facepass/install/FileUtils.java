/*
 * Helpers that find the external storage folder and copy a named file from it into the app's
 * private files folder. getApk reads its source through getSDPath, so both methods use the same
 * folder.
 */
package com.bramelor.android.facepass.install;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.bramelor.android.facepass.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static File getSDPath(Context context) {
        File sdDir = null;

        // Below API 29, or with legacy storage, the shared storage root is used; otherwise the
        // app-specific external folder, which needs no storage permission.
        if (Build.VERSION.SDK_INT < 29 || Environment.isExternalStorageLegacy()) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        } else {
            sdDir = context.getExternalFilesDir(null);
        }

        // Creates the folder when it is missing, so callers can build files in it directly.
        File destDir = new File(sdDir, "");

        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        return destDir;
    }

    /**
     * Copies fileName from the getSDPath folder into the files folder as newName. It returns the
     * source path when isUseSrcPath is set, else the copy's path. A copy error is only logged, and
     * the path is still returned.
     */
    public static String getApk(Context context, String fileName, String newName, boolean isUseSrcPath) {
        int mode = Context.MODE_PRIVATE;
        // Before Android N the copy is created world-readable, so other apps such as the package
        // installer can open it; from N on it stays private.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mode = Context.MODE_WORLD_READABLE;
        }

        byte[] buffer = new byte[4096];
        FileInputStream in = null;
        FileOutputStream out = null;
        int length = 0;

        File path = getSDPath(context);
        File apkFile = new File(path, fileName);

        try {
            in = new FileInputStream(apkFile);
            out = context.openFileOutput(newName, mode);
            // read returns -1 only at end of stream, so the loop stops there.
            while ((length=in.read(buffer))>=0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Logger.i("TEST", "getApk IOException:" + e);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isUseSrcPath) {
            return apkFile.getAbsolutePath();
        } else {
            return new File(context.getFilesDir(), newName).getAbsolutePath();
        }
    }
}
