/*
 * Background WorkManager job that fetches an upgrade file from a URL in its input data and stores
 * it at the APK or patch location chosen by an integer type. It first deletes both upgrade files.
 * It then splits the URL into a Retrofit base and a relative file name with its query, runs the
 * GET synchronously on the worker thread, and streams the body to disk. Success passes the type on
 * as output data, a write failure asks WorkManager to retry, and an HTTP error or exception fails
 * the job.
 */
package com.bramelor.android.facepass.install;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramelor.android.facepass.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownloadApkWorker extends Worker {

    private String downloadUrl;
    private int downloadType;

    public DownloadApkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        downloadUrl = workerParams.getInputData().getString("DownloadUrl");
        // A missing type falls back to NONE's ordinal, which writeResponseBodyToDisk rejects, so
        // such a job ends in a retry.
        downloadType = workerParams.getInputData().getInt("DownloadType", ScheduleManager.DownloadType.NONE.ordinal());
    }

    @NonNull
    @Override
    public Result doWork() {

        // Both upgrade files are removed whatever the type, so no file left from an earlier
        // download survives next to the new one.
        File apkFile = new File(ScheduleManager.UPGRADE_APK_PATH);
        if (apkFile.exists()) {
            Logger.i("TEST", "DownloadApkWorker -- remove apk file");
            apkFile.delete();
        }

        File patchFile = new File(ScheduleManager.UPGRADE_PATCH_PATH);
        if (patchFile.exists()) {
            Logger.i("TEST", "DownloadApkWorker -- remove patch file");
            patchFile.delete();
        }

        Logger.i("TEST", "DownloadApkWorker -- doWork url:" + downloadUrl
                + ", type:" + downloadType);

        Uri uri = Uri.parse(downloadUrl);

        String baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
        String path = "";
        String fileName = uri.getLastPathSegment();
        // Taking the file name off the path leaves its trailing slash, which Retrofit requires at
        // the end of a base URL.
        if (!uri.getPath().equals(fileName)) {
            path = uri.getPath().replace(fileName, "");
        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl + path).build();
        DownloadService downloadService = retrofit.create(DownloadService.class);
        Logger.i("TEST", "base url:" + baseUrl);
        Logger.i("TEST", "path:" + uri.getPath());
        Logger.i("TEST", "file name:" + fileName);
        try {
            // The URL's query (an access token, say) goes with the file name.
            String query = uri.getEncodedQuery();
            Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(query == null ? fileName : fileName + "?" + query);
            // execute blocks until the response headers arrive, which is allowed because doWork
            // runs on WorkManager's background thread.
            Response<ResponseBody> response = call.execute(); // Synchronously execute the request
            if (response.isSuccessful()) {
                if (writeResponseBodyToDisk(response.body(), downloadType)) {
                    return Result.success(
                            new Data.Builder()
                                    .putInt("DownloadType", downloadType)
                                    .build()
                    );
                } else {
                    // Retry covers an unknown type as well as an I/O error while writing.
                    return Result.retry();
                }
            } else {
                Logger.i("TEST", "DownloadApkWorker failure");
                return Result.failure();
            }
        } catch (Exception e) {
            Logger.i("TEST", "DownloadApkWorker exception:" + e);
            return Result.failure();
        }
    }


    public interface DownloadService {
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
    }

    /**
     * Chooses the target file from the type, then copies the body to it in 4 KB chunks. Returns
     * true after the flush, and false for an unknown type or on any I/O error while writing or
     * closing.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, int downloadType) {
        try {
            File targetFile;
            if (downloadType == ScheduleManager.DownloadType.APK.ordinal()) {
                targetFile = new File(ScheduleManager.UPGRADE_APK_PATH);
            } else if (downloadType == ScheduleManager.DownloadType.PATCH.ordinal()) {
                targetFile = new File(ScheduleManager.UPGRADE_PATCH_PATH);
            } else {
                return false;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // contentLength is -1 when the server sends no length; it is only logged here.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(targetFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("TEST", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Log.d("TEST", "file download IOException"+ e.toString());
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.d("TEST", "file download IOException"+ e.toString());
            return false;
        }
    }
}
