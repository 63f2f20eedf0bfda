/*
 * JobService that runs the same single-file upload through LogFileUploadService, reading the path
 * and the JSON config from extras written by createCustomJob. onStartJob starts the upload
 * asynchronously and returns true. Whichever delegate callback fires then calls jobFinished
 * without rescheduling. createCustomJob builds the JobInfo that a caller hands to the scheduler,
 * and its bundle keys must match the ones read in onStartJob.
 */
package com.bramelor.android;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.google.gson.Gson;
import com.bramelor.android.facepass.R;
import com.bramelor.apollologger.encrypt.FileHeaderConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * log upload service
 * job service
 */
public class LogUploadJobService extends JobService {


    /**
     * JobScheduler identifies jobs by this id, so scheduling another upload job replaces a pending
     * one.
     */
    public static final int JOB_ID = 1;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        Log.e("LogUploadJobService", "start job");

        try {
            // The same key strings as LogUploadIntentService's constants, written as literals.
            String filePath = jobParameters.getExtras().getString("KEY_ARG_FILE_PATH");
            String apiConfigJson = jobParameters.getExtras().getString("KEY_ARG_API_CONFIG");
            UploadApiConfig config = new Gson().fromJson(apiConfigJson, UploadApiConfig.class);
            LogFileUploadService service = new LogFileUploadService(config);
            List<File> logFiles = new ArrayList<>();
            logFiles.add(new File(filePath));
            service.execute(this, logFiles, new LogUploadDelegate() {
                @Override
                public void onUploadCompleted() {
                    Log.e("LogUploadJobService", "onUploadCompleted");
                    // Passing false marks the work done without asking the system to retry, on
                    // success as well as in onError.
                    jobFinished(jobParameters, false);
                }

                @Override
                public FileHeaderConfig uploadFileWithHeaderConfig() {
                    FileHeaderConfig headerConfig = new FileHeaderConfig();
                    headerConfig.setAppName(getString(R.string.app_name));
                    headerConfig.setPhoneModel(Build.MANUFACTURER + " " + Build.MODEL);
                    headerConfig.setOsVersion(Build.VERSION.RELEASE);

                    return headerConfig;
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("LogUploadJobService", "onError");
                    jobFinished(jobParameters, false);
                }

                @Override
                public void progress(int progress) {

                }
            });

            // True tells the system the job keeps running on another thread until jobFinished is
            // called.
            return true;
        } catch (Exception e) {
            Log.e("LogUploadJobService", "Exception");
            e.printStackTrace();
            // False ends the job at once, because no callback will call jobFinished after a setup
            // failure.
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("LogUploadJobService", "onStopJob");
        // Returning false asks the system not to reschedule a job it stops.
        return false;
    }


    public static JobInfo createCustomJob(Context context, String filePath, UploadApiConfig config) {

        JobInfo.Builder job = new JobInfo.Builder(JOB_ID, new ComponentName(context, LogUploadJobService.class));
        // The job waits at least 1000 ms, and the 10000 ms override deadline forces it to run by
        // then even if the network requirement is not yet met.
        job.setMinimumLatency(1000);
        job.setOverrideDeadline(10 * 1000);
        job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("KEY_ARG_FILE_PATH", filePath);
        // The config is stored as a JSON string because PersistableBundle holds only simple value
        // types.
        bundle.putString("KEY_ARG_API_CONFIG", new Gson().toJson(config));

        job.setExtras(bundle);

        return job.build();
    }

}
