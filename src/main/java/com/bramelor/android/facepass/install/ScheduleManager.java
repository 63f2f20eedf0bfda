/*
 * Runs a self-update cycle on WorkManager. scheduleTask clears the three unique works and queues a
 * one-shot timer; when it succeeds, it checks the store version and re-queues itself a day later.
 * When no newer store version is found, or the store app package is absent, a version-check worker
 * runs. Its output, a download type ordinal and a URL, starts a download worker, and a successful
 * APK download leads to an install prompt unless face detection is active. Each step observes its
 * request's LiveData on the given LifecycleOwner, so state changes arrive only while that owner is
 * started.
 */
package com.bramelor.android.facepass.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bramelor.android.facepass.R;
import com.bramelor.android.facepass.app.BuildInfo;
import com.bramelor.android.facepass.util.CheckGoogleAppVersion;
import com.bramelor.android.facepass.util.DialogUtils;
import com.bramelor.android.facepass.util.FaceDetectUtil;
import com.bramelor.android.facepass.util.Logger;
import com.bramelor.apollologger.tracker.ExceptionTracker;

import java.util.concurrent.TimeUnit;

public class ScheduleManager {

    /**
     * Unique work names: enqueuing with REPLACE under a name cancels any pending request of that
     * name, so at most one of each kind is queued.
     */
    private static final String SCHEDULE_CALL_WORKER = "scheduleCallWorker";
    private static final String VERSION_WORKER = "versionWorker";
    private static final String DOWNLOAD_WORKER = "downloadWorker";

    /**
     * Keys for the Data passed to and from the version-check and download workers; the type
     * travels as a DownloadType ordinal, not a name.
     */
    public final static String DOWNLOAD_TYPE = "DownloadType";
    public final static String DOWNLOAD_URL = "DownloadUrl";

    private static final int FIRST_DELAY_TIME = 15 * 60; // 15分鐘
    /**
     * 86400 seconds, the initial delay of every re-armed timer request in the cycle.
     */
    private static final int CHECK_VERSION_TIME = 24 * 60 * 60; // 24小時
    private static final int CHECK_PERIOD_TIME = 15 * 60; // 15分鐘

    /**
     * Public and mutable; the default is the external storage root, and because both paths are
     * static, the constructor's redirect affects every reader.
     */
    public static String UPGRADE_APK_PATH = Environment.getExternalStorageDirectory() + "/upgrade.apk";
    public static String UPGRADE_PATCH_PATH = Environment.getExternalStorageDirectory() + "/upgrade.patch";

    /**
     * Decoded with values()[i] from an int, so reordering constants changes what a stored ordinal
     * means; for example, APK travels as 1, and NONE's ordinal is the default when the key is
     * absent.
     */
    public enum DownloadType {
        NONE,
        APK,
        PATCH,
    }

    private static ScheduleManager mScheduleManager;
    private static AlertDialog versionUpgradeDialog = null;

    /**
     * On API 29 and above without legacy storage, direct access to the storage root is restricted,
     * so both paths move to the app-specific external files directory.
     */
    public ScheduleManager(Context context) {
        if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
            UPGRADE_APK_PATH = context.getExternalFilesDir(null).getAbsolutePath() + "/upgrade.apk";
            UPGRADE_PATCH_PATH = context.getExternalFilesDir(null).getAbsolutePath() + "/upgrade.patch";
        }
        Logger.d("nevic", "file = " + UPGRADE_APK_PATH);
    }

    /**
     * Double-checked lazy singleton; only the context given on the first call decides the upgrade
     * paths, and later contexts are ignored.
     */
    public static ScheduleManager getInstance(Context context) {
        if (mScheduleManager != null) {
            return mScheduleManager;
        }
        synchronized (ScheduleManager.class) {
            if (mScheduleManager != null) {
                return mScheduleManager;
            }
            mScheduleManager = new ScheduleManager(context);
        }
        return mScheduleManager;
    }

    /**
     * Cancelling all three names first stops any timer, check or download left from an earlier
     * call, before a fresh cycle starts with a 24-hour delay.
     */
    public static void scheduleTask(LifecycleOwner lifecycleOwner, AppCompatActivity activity) {
        WorkManager.getInstance().cancelUniqueWork(SCHEDULE_CALL_WORKER);
        WorkManager.getInstance().cancelUniqueWork(VERSION_WORKER);
        WorkManager.getInstance().cancelUniqueWork(DOWNLOAD_WORKER);

        doCycleScheduleCallWorker(lifecycleOwner, activity, CHECK_VERSION_TIME);
    }

    public static void checkVersion(final LifecycleOwner lifecycleOwner, final AppCompatActivity activity) {
        // Created first so the static upgrade paths are redirected before any download reads them.
        getInstance(activity);
        // The package lookup and the store version parse run on a background thread, off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageInfo playStoreInfo = null;
                try {
                    playStoreInfo = activity.getPackageManager().getPackageInfo("com.android.vending", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = CheckGoogleAppVersion.parse(activity.getPackageName());
                // The dialog is shown only when the store version is newer and the store app
                // package is installed; otherwise the worker-based check runs instead.
                if (isNewerVersion(BuildInfo.VERSION_NAME, version) && playStoreInfo != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showCheckVerAppDialog(activity,
                                    activity.getString(R.string.SH_VersionUpgradeNotification),
                                    activity.getString(R.string.SH_PlsUpdateLatestVersion),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Any button other than the negative one opens the
                                            // store listing.
                                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                dialog.dismiss();
                                            } else {
                                                showGooglePlay(activity);
                                            }
                                        }
                                    }
                            );
                        }
                    });
                } else {
                    // Posted to the main looper because LiveData.observe inside
                    // doCheckVersionWorker must be called on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            doCheckVersionWorker(lifecycleOwner, activity);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Compares dot-separated versions number by number, so "2.5.10" is newer than "2.5.4". A
     * missing version (null, when the store page has none) or one that is not numbers is never
     * newer.
     */
    private static boolean isNewerVersion(String current, String version) {
        // Each part is capped at nine digits, so parseInt on the store version cannot overflow;
        // current must also be dot-separated integers, or parseInt throws NumberFormatException.
        if (version == null || !version.matches("\\d{1,9}(\\.\\d{1,9})*")) {
            return false;
        }
        String[] currentParts = current.split("\\.");
        String[] versionParts = version.split("\\.");
        // The shorter version is padded with zeros: current 2.5 against store 2.5.1 compares 0
        // with 1 at index 2 and returns true, while 1.0 against 1 ends equal and returns false.
        for (int i = 0; i < Math.max(currentParts.length, versionParts.length); i++) {
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            int versionPart = i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0;
            if (currentPart != versionPart) {
                return versionPart > currentPart;
            }
        }
        return false;
    }

    /**
     * Queues one timer request that fires after delayTime seconds; its observer re-arms it for
     * another 24 hours, forming a daily loop.
     */
    private static void doCycleScheduleCallWorker(LifecycleOwner lifecycleOwner, AppCompatActivity activity, int delayTime) {

        Logger.i("TEST", "doCycleScheduleCallWorker delayTime:" + delayTime);
        // 只執行一次
        final OneTimeWorkRequest workerCallRequest = new OneTimeWorkRequest.Builder(ScheduleCallWorker.class)
                .setInitialDelay(delayTime, TimeUnit.SECONDS)
                .build();
        // A request replaced here ends CANCELLED, which the observer below ignores, so only the
        // newest request carries the loop on.
        WorkManager.getInstance().enqueueUniqueWork(
                SCHEDULE_CALL_WORKER,
                ExistingWorkPolicy.REPLACE,
                workerCallRequest);
        WorkManager.getInstance().getWorkInfoByIdLiveData(workerCallRequest.getId())
                .observe(lifecycleOwner, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        if (workInfo != null) {
                            Logger.i("TEST", " doCycleScheduleCallWorker -- state:" + workInfo.getState());
                            // Success runs the store check and re-arms the timer, failure only
                            // re-arms it, and a cancelled request, such as one cancelled by
                            // scheduleTask, ends this branch of the loop.
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                // 檢查更新
                                checkVersion(lifecycleOwner, activity);
                                doCycleScheduleCallWorker(lifecycleOwner, activity, CHECK_VERSION_TIME);
                            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                doCycleScheduleCallWorker(lifecycleOwner, activity, CHECK_VERSION_TIME);
                            }
                        }
                    }
                });
    }

    /**
     * Runs the version-check worker with no delay and, on success, reads its output to decide
     * whether to download.
     */
    private static void doCheckVersionWorker(LifecycleOwner lifecycleOwner, AppCompatActivity activity) {
        Logger.i("TEST", "doCheckVersionWorker");
        // 只執行一次
        final OneTimeWorkRequest versionRequest = new OneTimeWorkRequest.Builder(VersionCheckWorker.class)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(
                VERSION_WORKER,
                ExistingWorkPolicy.REPLACE,
                versionRequest);
        WorkManager.getInstance().getWorkInfoByIdLiveData(versionRequest.getId())
                .observe(lifecycleOwner, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        if (workInfo != null) {
                            Logger.i("TEST", " doCheckVersionWorker -- state:" + workInfo.getState());
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                // An absent type defaults to NONE, ordinal 0, so a worker that
                                // writes no type leads to no download; the stored int indexes
                                // values() directly.
                                ScheduleManager.DownloadType downloadType = ScheduleManager.DownloadType.values()[
                                        workInfo.getOutputData().getInt(DOWNLOAD_TYPE, ScheduleManager.DownloadType.NONE.ordinal())];
                                if (downloadType != DownloadType.NONE) {
                                    // The URL is read only when a download is needed and is passed
                                    // to the download worker unchanged.
                                    String downLoadUrl = workInfo.getOutputData().getString(DOWNLOAD_URL);
                                    doDownloadWorker(downLoadUrl, downloadType, lifecycleOwner, activity);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Tries the market: scheme first; if no activity handles it, the exception is logged and the
     * same listing opens as a web URL.
     */
    public static void showGooglePlay(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            ExceptionTracker.logHandledException(anfe);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    private static void doDownloadWorker(String downLoadUrl, ScheduleManager.DownloadType downloadType,
                                         LifecycleOwner lifecycleOwner, AppCompatActivity activity) {

        // Captured when the download is enqueued, so the install check reads the path as it stood
        // at that moment.
        final String downLoadPath = ScheduleManager.UPGRADE_APK_PATH;

        // The URL and the type ordinal go to the download worker as input Data under the shared
        // keys.
        Data downloadData = new Data.Builder().putString(ScheduleManager.DOWNLOAD_URL, downLoadUrl)
                .putInt(ScheduleManager.DOWNLOAD_TYPE, downloadType.ordinal())
                .build();
        // 只執行一次
        final OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(DownloadApkWorker.class)
                .setInputData(downloadData)
                .build();
        WorkManager.getInstance().enqueueUniqueWork(
                DOWNLOAD_WORKER,
                ExistingWorkPolicy.REPLACE,
                downloadRequest);
        WorkManager.getInstance().getWorkInfoByIdLiveData(downloadRequest.getId())
                .observe(lifecycleOwner, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        if (workInfo != null) {
                            // The install decision uses the type from the worker's output, not the
                            // downloadType parameter, and only APK leads to a prompt.
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                Logger.i("TEST", "DownloadApkWorker -- isFinished:" + FaceDetectUtil.getInstance().isFaceDetecting());
                                // While face detection is running, the install prompt for this
                                // download is skipped and only logged; nothing in this observer
                                // tries it again.
                                if (!FaceDetectUtil.getInstance().isFaceDetecting()) {
                                    Logger.i("TEST", "start upgrading!!! ");
                                    DownloadType downloadType = ScheduleManager.DownloadType.values()[
                                            workInfo.getOutputData().getInt(ScheduleManager.DOWNLOAD_TYPE, ScheduleManager.DownloadType.NONE.ordinal())];
                                    if (downloadType == ScheduleManager.DownloadType.APK) {
                                        doInstallAPK(activity, downLoadPath);
                                    }
                                } else {
                                    Logger.i("TEST", "IS_FACE_DETECTING, wait next time to download! ");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * True only while an install prompt exists and is on screen; false before the first prompt.
     */
    public static boolean isUpgrading() {
        if (versionUpgradeDialog != null) {
            return versionUpgradeDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Prompts only when InstallManager judges the file at downLoadPath as needing install; any
     * earlier prompt is dismissed first, so versionUpgradeDialog tracks just one.
     */
    private static void doInstallAPK(final AppCompatActivity activity, final String downLoadPath) {

        if (InstallManager.getInstance().isNeedUpdateAPK(activity, downLoadPath)) {
            if (versionUpgradeDialog != null) {
                versionUpgradeDialog.dismiss();
            }
            versionUpgradeDialog = DialogUtils.showOnlyMessageDialog(
                    activity, "版本更新:" + InstallManager.getInstance().getAPKVersion(activity, downLoadPath) +", 請進行安裝!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.i("TEST", "onClick:" + which);
                            // Dismissing first makes isUpgrading return false before installation
                            // begins.
                            versionUpgradeDialog.dismiss();
                            // Installs from the current UPGRADE_APK_PATH, which equals
                            // downLoadPath unless the static path changed after the download was
                            // enqueued.
                            InstallManager.getInstance().installAPK(activity, UPGRADE_APK_PATH, "tmp.apk", true);
                        }
                    });
        }
    }
}
