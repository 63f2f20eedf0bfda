/*
 * Lazily created singleton that checks a downloaded APK and installs it, either through
 * InstallUtils' normal install or through a root shell. Both install paths copy the file with
 * FileUtils.getApk into the app's files folder. They compare the archive's package and version
 * name with the running build and install only when the package matches and the version differs.
 * Root installs and the uninstall run on new threads, and callAPK starts the main activity through
 * su after a delay.
 */
package com.bramelor.android.facepass.install;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bramelor.android.facepass.app.BuildInfo;
import com.bramelor.android.facepass.manager.ReportManager;
import com.bramelor.android.facepass.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InstallManager {
    private static InstallManager mInstallManager;
    public static final int REQUEST_INSTALL_APK_CODE = 1000;

    /**
     * The second check stops a thread that waited on the lock from creating another instance.
     */
    public static InstallManager getInstance() {
        if (mInstallManager != null) {
            return mInstallManager;
        }

        synchronized (InstallManager.class) {
            if (mInstallManager != null) {
                return mInstallManager;
            }

            mInstallManager = new InstallManager();
            return mInstallManager;
        }
    }

    /**
     * Returns true for any differing version name, older or newer: an archive "1.2.0" against a
     * build "1.3.0" still counts. An unreadable archive or another package is reported as an error
     * and returns false.
     */
    public boolean isNeedUpdateAPK(AppCompatActivity activity, String filePath) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
        // Only this app's own package is offered: Android installs an update of it only when it
        // carries the installed version's signature.
        if (info != null && activity.getPackageName().equals(info.packageName)) {
            return !info.versionName.equals(BuildInfo.VERSION_NAME);
        } else {
            Logger.i("TEST", "download apk is invalid!!");
            ReportManager.getInstance().reportError("download apk is invalid!!");
            return false;
        }
    }

    /**
     * Returns an empty string when the file can't be parsed as a package.
     */
    public String getAPKVersion(AppCompatActivity activity, String filePath) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
        String version = "";
        if (info != null) {
            version = info.versionName;
            Logger.d("TEST", "apk version:" + version);
        }

        return version;
    }

    /**
     * Only the file name is kept, because getApk looks the name up in the external storage folder.
     */
    public void installAPK(AppCompatActivity activity, String sourceFileName, String destinationFileName, boolean fromRootFolder) {
        if (fromRootFolder) {
            installWithRoot(activity, new File(sourceFileName).getName(), destinationFileName, fromRootFolder);
        } else {
            installNormal(activity, new File(sourceFileName).getName(), destinationFileName, fromRootFolder);
        }
    }

    /**
     * fromRootFolder decides whether the check reads the source file or the private copy.
     * InstallUtils always gets the copy's name.
     */
    public void installNormal(AppCompatActivity activity, String sourceFileName, String destinationFileName, boolean fromRootFolder) {
        String filePath = FileUtils.getApk(activity, sourceFileName, destinationFileName, fromRootFolder);

        Logger.d("TEST", "apk:" + filePath);

        if (isNeedUpdateAPK(activity, filePath)) {
            InstallUtils.installNormal(activity, destinationFileName);
        } else {
            Logger.d("TEST", "no need to update apk!");
        }
    }

    public void installWithRoot(final AppCompatActivity activity, String sourceFileName, String destinationFileName, boolean fromRootFolder) {
        // The check and the root install read the copy in the app's own files folder, which no
        // other app can replace.
        final String filePath = FileUtils.getApk(activity, sourceFileName, destinationFileName, false);

        Logger.d("TEST", "apk:" + filePath);

        if (isNeedUpdateAPK(activity, filePath)) {
            Thread installAPKThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
                    // The command passed with the APK starts this package's main activity, so the
                    // app comes back up after the silent install.
                    String activityName = info.packageName + "/bramelor.android.facepass.ui.MainActivity";
                    String sysCmd = "am start -n " + activityName;
                    InstallUtils.installSilent(filePath, sysCmd);
                }
            });
            installAPKThread.start();
        } else {
            Logger.d("TEST", "no need to update apk!");
        }
    }

    /**
     * Runs the command in a su shell, reads its output and then its error stream until both close,
     * and destroys the process. An I/O error is printed and the method returns.
     */
    public void callAPK(AppCompatActivity activity, String srcFilePath, int sleepTime) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(srcFilePath, 0);
        String activityName = info.packageName + "/bramelor.android.facepass.ui.MainActivity";

        Process process = null;
        // Example: sleepTime 5 gives "sleep 5 ; am start -n
        // <package>/bramelor.android.facepass.ui.MainActivity".
        String sysCmd = "sleep " +sleepTime+" ; am start -n " + activityName;
        DataOutputStream os = null;
        InputStream errorIs = null;
        BufferedReader errorBr = null;
        String line = null;

        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(sysCmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            // Closing the shell's input after "exit" ends it, so the read loops below see end of
            // stream.
            os.close();

            // 获得输入流
            InputStream is = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            while((line = br.readLine()) !=null) {
                System.out.println(line);
            }

            // 获得错误流
            errorIs = process.getErrorStream();
            errorBr = new BufferedReader(new InputStreamReader(errorIs));
            while((line = errorBr.readLine()) !=null) {
                System.out.println(line);
            }
        } catch (IOException ioe) {
            System.out.println(ioe.toString());
            return;
        } finally {
            if(process != null)
                process.destroy();
        }
    }

    /**
     * Runs the silent uninstall on a new thread, so the caller does not wait for the root shell.
     */
    public void uninstallWithRoot() {
        Thread uninstallAPKThread = new Thread() {
            @Override
            public void run() {
                InstallUtils.uninstallSilent("com.bramelor.android.facepass", false);
            }
        };
        uninstallAPKThread.start();
    }

}
