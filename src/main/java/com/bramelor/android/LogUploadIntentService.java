/*
 * Background IntentService that uploads one log file through LogFileUploadService. The file path
 * and a JSON-encoded UploadApiConfig arrive as intent extras. The worker thread blocks on a latch
 * until the delegate reports success or failure, so each queued intent is handled only after the
 * previous upload ends. Any exception in this sequence is printed and the intent is dropped.
 */
package com.bramelor.android;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.bramelor.android.facepass.R;
import com.bramelor.apollologger.encrypt.FileHeaderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * log upload service
 * intent service
 */
public class LogUploadIntentService extends IntentService {

    /**
     * These literal strings are also used as the bundle keys in LogUploadJobService, so the two
     * services read the same extras.
     */
    public static final String KEY_ARG_FILE_PATH = "KEY_ARG_FILE_PATH";
    public static final String KEY_ARG_API_CONFIG = "KEY_ARG_API_CONFIG";

    public LogUploadIntentService() {
        super("LogUploadIntentService");
    }

    /**
     * execute only subscribes and returns, so this method waits until the delegate hears the
     * outcome (it only logs it): the service stays alive until the upload ends.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            Log.e("LogUploadIntentService", "onHandleIntent");
            String filePath = intent.getStringExtra(KEY_ARG_FILE_PATH);
            String apiConfigJson = intent.getStringExtra(KEY_ARG_API_CONFIG);
            // The JSON must have been produced from UploadApiConfig, for example with Gson as in
            // LogUploadJobService.createCustomJob.
            UploadApiConfig config = new Gson().fromJson(apiConfigJson, UploadApiConfig.class);
            LogFileUploadService service = new LogFileUploadService(config);
            List<File> logFiles = new ArrayList<>();
            logFiles.add(new File(filePath));
            // Count of one: either onUploadCompleted or onError releases the wait below.
            final CountDownLatch uploadEnded = new CountDownLatch(1);
            service.execute(this, logFiles, new LogUploadDelegate() {

                @Override
                public void progress(int progress) {
                }

                @Override
                public void onUploadCompleted() {
                    Log.e("LogUploadIntentService", "onUploadCompleted");
                    uploadEnded.countDown();
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("LogUploadIntentService", "onError");
                    uploadEnded.countDown();
                }

                @Override
                public FileHeaderConfig uploadFileWithHeaderConfig() {

                    FileHeaderConfig headerConfig = new FileHeaderConfig();
                    // The header records the app name, the device maker and model separated by a
                    // space, and the OS release string.
                    headerConfig.setAppName(getString(R.string.app_name));
                    headerConfig.setPhoneModel(Build.MANUFACTURER + " " + Build.MODEL);
                    headerConfig.setOsVersion(Build.VERSION.RELEASE);

                    return headerConfig;
                }

            });
            uploadEnded.await();
        } catch (Exception e) {
            // Failures such as a missing path extra, where new File throws on null, end here
            // without any delegate callback.
            e.printStackTrace();
        }
    }

}
