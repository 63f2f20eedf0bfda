/*
 * Decrypts the given log files, zips them into one byte array and posts it as a multipart form,
 * with the zip's MD5 hex digest, a device id and a request id, to the base URL from
 * UploadApiConfig. The outcome is reported to a LogUploadDelegate. execute replaces and cancel
 * disposes the single subscription kept in uploadDis, so one instance runs at most one upload at a
 * time. Preparation runs on a new thread. The server response is observed on the Android main
 * thread. Cached decrypted logs are cleared before each run and again when the upload completes.
 */
package com.bramelor.android;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.apollologger.api.LoggerAPIClient;
import com.bramelor.apollologger.api.mappingModel.ReportBackResult;
import com.bramelor.apollologger.api.upload.LoggerUploadService;
import com.bramelor.apollologger.api.upload.UploadProgressBody;
import com.bramelor.apollologger.encrypt.ApolloLoggerDecryptor;
import com.bramelor.apollologger.function.LoggerZipper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Log 壓縮、上傳 Service
 */

public class LogFileUploadService {

    /**
     * Indexed by a nibble value from 0 to 15, giving upper-case hex digits for bytesToHex.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private UploadApiConfig config;
    /**
     * Holds the subscription of the latest execute call; disposing it stops delivery to the
     * delegate.
     */
    private Disposable uploadDis;

    public LogFileUploadService(UploadApiConfig _config) {
        config = _config;
    }

    public void execute(final Context context, final List<File> logFiles, final LogUploadDelegate delegate) {

        // A second execute call drops the earlier upload before starting, so only the newest run
        // reports back.
        if (uploadDis != null) {
            uploadDis.dispose();
        }

        // clean cached decrypted logs
        ApolloLoggerDecryptor.cleanCacheLogs();

        // The single true item only triggers the chain, so all decryption, zipping and request
        // building inside flatMap runs on the subscribeOn thread.
        uploadDis = Observable.just(true)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Function<Boolean, ObservableSource<ReportBackResult>>() {
                    @Override
                    public ObservableSource<ReportBackResult> apply(Boolean aBoolean) {
                        try {
                            LoggerUploadService client = new LoggerAPIClient()
                                    .createClient(config.getBaseURL())
                                    .create(LoggerUploadService.class);

                            Map<String, String> headers = config.getHeaderMap();

                            // 解密
                            ArrayList<File> decryptFiles = new ArrayList<>();
                            // Each file is decrypted with the delegate's header config, and
                            // decryptFiles keeps the order of logFiles.
                            for (File logFile : logFiles) {
                                // get decrypt file
                                ApolloLoggerDecryptor decryptor = new ApolloLoggerDecryptor(logFile.getAbsolutePath(), delegate.uploadFileWithHeaderConfig());
                                decryptFiles.add(decryptor.transformToFile(logFile.getName()));
                            }

                            // 壓縮 log
                            byte[] data = LoggerZipper.createZipAsByteArray(context, decryptFiles);
                            // 沒資料，直接回傳 error 給 observer
                            if (data == null) {
                                // When zipping yields null, the delegate's onError receives a
                                // RuntimeException with the message "no data", and no request is
                                // sent.
                                return Observable.error(new RuntimeException("no data"));
                            }

                            // handle upload progress block
                            UploadProgressBody requestBody = new UploadProgressBody(data, delegate);

                            // get timestamp
                            String timeStamp =
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                            String requestId;
                            // A non-empty configured request id wins; otherwise the upload time in
                            // yyyy-MM-dd HH:mm:ss form is used.
                            if (!TextUtils.isEmpty(config.getRequestId())) {
                                requestId = config.getRequestId();
                            } else {
                                requestId = timeStamp;
                            }

                            // Create multipart
                            MultipartBody.Part filePart = MultipartBody.Part.createFormData("File", "log.zip", requestBody);
                            // The MD5 field is computed over the same bytes sent as the "File"
                            // part named log.zip, so the server can check the zip it receives.
                            MultipartBody multipartBody = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("MD5", calculateMD5(data))
                                    .addFormDataPart("DeviceId", config.getDeviceId())
                                    .addFormDataPart("RequestId", "" + requestId)
                                    .addPart(filePart)
                                    .build();

                            // Only this upload's results are moved to the main thread; errors
                            // returned from the catch block reach the delegate on the worker
                            // thread.
                            return client.uploadLog(headers, multipartBody)
                                    .observeOn(AndroidSchedulers.mainThread());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while preparing the request, such as a digest or
                            // decryption exception, becomes an error emission, so it reaches
                            // onError instead of escaping the chain.
                            return Observable.error(e);
                        }
                    }
                }).subscribe(new Consumer<ReportBackResult>() {
                    @Override
                    public void accept(ReportBackResult reportBackResult) {
                        if (delegate != null) {
                            delegate.onUploadCompleted();
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (delegate != null) {
                            delegate.onError(throwable);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs only on normal completion, not after onError; files left by a
                        // failed run are cleared by the cleanCacheLogs call at the start of the
                        // next execute.
                        ApolloLoggerDecryptor.cleanCacheLogs();
                    }
                });
    }

    /**
     * After disposal, the delegate gets no further callbacks and the completion cleanup does not
     * run.
     */
    public void cancel() {

        if (uploadDis != null) {
            uploadDis.dispose();
        }
    }

    private String calculateMD5(byte[] data) throws NoSuchAlgorithmException {


        MessageDigest digester = MessageDigest.getInstance("MD5");
        digester.update(data);
        // MD5 gives 16 bytes, so the result is 32 hex characters.
        return bytesToHex(digester.digest());
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a negative byte into 0..255: byte -89 becomes 167, so the high nibble
            // 10 maps to 'A' and the low nibble 7 maps to '7', giving "A7". An empty array yields
            // an empty string.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
