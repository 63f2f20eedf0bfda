package com.bramelor.android.facepass.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bramelor.android.facepass.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Installs or removes an APK. installNormal hands a file under the app's files folder to the
 * system installer, which asks the user. The silent ones send `pm` commands to a root shell (`su`)
 * and return true only when that shell exits with status 0; without root (no `su`, or `su`
 * refused) they return false and nothing is installed or removed.
 */
public class InstallUtils {
    private static final String TAG = "InstallUtils";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * From Android N on, the file is shared through the FileProvider with authority
     * "<package>.fileprovider", which the manifest has to declare for the files folder.
     *
     * @param fileName name of the APK inside context.getFilesDir()
     */
    public static void installNormal(Context context, String fileName) {
        File apkFile = new File(context.getFilesDir(), fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        context.startActivity(intent);
    }

    /**
     * Installs (replacing the current version) and then runs afterCommand in the same root shell,
     * e.g. "am start -n ..." to bring the app back.
     */
    public static boolean installSilent(String filePath, String afterCommand) {
        return runAsRoot("pm install -r " + filePath, afterCommand);
    }

    /**
     * @param keepData true keeps the app's data and cache folders (pm uninstall -k)
     */
    public static boolean uninstallSilent(String packageName, boolean keepData) {
        return runAsRoot("pm uninstall " + (keepData ? "-k " : "") + packageName);
    }

    private static boolean runAsRoot(String... commands) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // && stops at the first failing command, and the shell exits with its status.
            os.writeBytes(TextUtils.join(" && ", commands) + "\n");
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            Logger.i(TAG, "su exit value:" + exitValue);
            return exitValue == 0;
        } catch (IOException e) {
            Logger.i(TAG, "su failed:" + e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
