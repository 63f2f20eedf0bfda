/*
 * Asks a version-publishing server whether a newer APK should be installed, and hands the answer
 * back to WorkManager as output data. doWork runs the blocking Retrofit request built in
 * getVersionCheck. It then turns an update or forced-update flag into a download type plus URL, or
 * into the NONE type when nothing is due. A null result from getVersionCheck, whether from an HTTP
 * error, a missing version or any exception, makes the work fail with no output data. The patch
 * string is sent with every request and also printed in the start log.
 */
package com.bramelor.android.facepass.install;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramelor.android.facepass.app.BuildInfo;
import com.bramelor.android.facepass.modle.CheckVersion;
import com.bramelor.android.facepass.util.ApiUtil;
import com.bramelor.android.facepass.util.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class VersionCheckWorker extends Worker {

    public VersionCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {

        super(context, workerParams);

    }

    /**
     * Sent as the "patch" query parameter, alongside the app's version name.
     */
    private String patchVersion = "2020091000";

    /**
     * Retrofit maps this to a GET on publish/app, resolved against the base URL, with the four
     * values as query parameters, so the base URL must end in a slash.
     */
    public interface CheckVersionService {
        @GET("publish/app")
        Call<CheckVersion> getCheckVersion(
                @Query("platform") String platform,
                @Query("appId") String appId,
                @Query("version") String version,
                @Query("patch") String patch);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        Logger.i("TEST", "VersionCheckWorker -- doWork app version:2.5.4, patch version:" + patchVersion);

        CheckVersion checkVersion = getVersionCheck();
        if(null != checkVersion){
            boolean isUpdate = checkVersion.isUpdate();
            boolean isForceUpdate = checkVersion.isForceUpdate();
            Logger.i("TEST", "VersionCheckWorker -- checkVersion:" + checkVersion.getVersion() + ", isAsiaAPKUpdate:" + isUpdate);
            Logger.i("TEST", "VersionCheckWorker -- download apk url:" + checkVersion.getApkUrl());
            Data resultData;
            // A forced update alone is enough to request the APK; isUpdate does not also have to
            // be true.
            if(isUpdate || isForceUpdate){
                String downloadApkUrl = checkVersion.getApkUrl();
                // The download type is stored as an enum ordinal, so reordering the
                // ScheduleManager.DownloadType constants changes what a stored number means to
                // whoever reads this data.
                resultData = new Data.Builder()
                        .putInt("DownloadType", ScheduleManager.DownloadType.APK.ordinal())
                        .putString("DownloadUrl", downloadApkUrl)
                        .build();
            }else{
                Logger.i("TEST", "VersionCheckWorker -- no apk or no patch need to upgrade!!");
                resultData = new Data.Builder()
                        .putInt("DownloadType", ScheduleManager.DownloadType.NONE.ordinal())
                        .build();
            }

            Logger.i("TEST", "VersionCheckWorker -- return success");
            return ListenableWorker.Result.success(resultData);
        }else{
            Logger.i("TEST", "checkVersion failure");
            return ListenableWorker.Result.failure();
        }

    }

    /**
     * Returns true only when the device clock's hour of day (0 to 23, default time zone) equals
     * targetHour; for example, at 14:35 a targetHour of 14 gives true and 2 gives false.
     */
    private boolean compareCurrentHour(int targetHour){
        Calendar calendar = Calendar.getInstance();
        if(calendar.get(Calendar.HOUR_OF_DAY) == targetHour){
            return true;
        }else {
            return false;
        }
    }


    public CheckVersion getVersionCheck(){
        // Timeouts come from ApiUtil in milliseconds, and a new client is built on each call, so
        // changed values take effect at the next run.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(ApiUtil.getCurrentConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(ApiUtil.getCurrentReadTimeout(), TimeUnit.MILLISECONDS)
                .build();

        String baseUrl = ApiUtil.DomainUrl.PORTAL.getUrl();
        // A "testurl.txt" marker file in the app's own external files folder (not the shared
        // storage other apps can write) switches the request to the test server
        File file = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/testurl.txt");

        if(file.exists()){
            baseUrl = "https://mock-api.example/api/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();

        CheckVersionService service = retrofit.create(CheckVersionService.class);

        try {
            // execute() runs the call synchronously on the calling thread; doWork is already
            // running on a WorkManager background thread.
            Response<CheckVersion> response = service.getCheckVersion("android", "facepass", BuildInfo.VERSION_NAME, patchVersion).execute();
            // A successful reply with a null version counts as failure; a null body throws here
            // instead and ends in the catch below, which also returns null.
            if (!response.isSuccessful() || response.body().getVersion() == null) {
                Logger.i("TEST", "checkVersion failure");
                return null;
            }
            return response.body();
        } catch (Exception e) {
            Logger.i("TEST", "checkVersion exception:" + e);
            return null;
        }
    }

}
