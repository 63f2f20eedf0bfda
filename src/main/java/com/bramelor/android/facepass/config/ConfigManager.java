/*
 * Downloads a JSON settings file from a Firebase Storage bucket and pushes the values it finds
 * into the static config holders and the HTTP timeout settings. loadConfig starts an asynchronous
 * download into the app's files directory. On success the file is read into bytes and handed to
 * setConfigData, which parses it, keeps it in the static configData and runs five section setters
 * in a fixed order. Each setter only touches keys that are present and non-null, so absent keys
 * leave the current values in place. Failures at any step go to ReportManager rather than being
 * thrown.
 */
package com.bramelor.android.facepass.config;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.bramelor.android.facepass.manager.ReportManager;
import com.bramelor.android.facepass.util.ApiUtil;
import com.bramelor.android.facepass.util.Logger;
import com.megvii.cloud.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 可根據firebase設定的資料來取得不用升級APP能取得的設定
 */
public class ConfigManager {

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static ConfigManager mConfigManager;

    /**
     * Last parsed settings. It is replaced only when a whole file parses as JSON, so a bad file
     * leaves the previous object in place.
     */
    private static JSONObject configData = new JSONObject();
    private final String TAG = "ConfigManager";
    private final String CONFIG_LOCATION = "gs://facepass-android.appspot.com";
    /**
     * Resolves to "config/prd.txt" because getFlavor returns "prd". It is evaluated once, when the
     * instance is built.
     */
    private final String CONFIG_FILE = "config/" + getFlavor() + ".txt";

    /**
     * JSON key names read by setTimeoutConfig. The pt_ pair is passed only to ApiUtil, not to
     * HttpRequest.
     */
    private final String KEY_connection_timeout = "connection_timeout";
    private final String KEY_read_timeout = "read_timeout";
    private final String KEY_pt_connection_timeout = "pt_connection_timeout";
    private final String KEY_pt_read_timeout = "pt_read_timeout";

    /**
     * All six must be present and non-null for setFaceDetectConfig to apply any of them.
     */
    private final String KEY_face_check_left = "face_check_left";
    private final String KEY_face_check_top = "face_check_top";
    private final String KEY_face_check_right = "face_check_right";
    private final String KEY_face_check_bottom = "face_check_bottom";
    private final String KEY_face_check_width = "face_check_width";
    private final String KEY_face_check_height = "face_check_height";

    /**
     * Unlike the KEY_ fields above, these names hold the JSON keys for the search, schedule and
     * crop settings.
     */
    private final String face_search_threshold_offset = "face_search_threshold_offset";
    private final String upload_photo_period_time = "upload_photo_period_time";

    private final String face_result_crop_offset = "face_result_crop_offset";

    /**
     * Double-checked creation. The unlocked check lets later calls skip the lock, and the second
     * check inside the lock stops two threads that both saw null from each building an instance.
     */
    public static ConfigManager getInstance() {
        if (mConfigManager != null) {
            return mConfigManager;
        }

        synchronized (ConfigManager.class) {
            if (mConfigManager != null) {
                return mConfigManager;
            }

            mConfigManager = new ConfigManager();
        }
        return mConfigManager;
    }

    /**
     * @param context
     * 透過firebase 來取得設定參數
     */
    public void loadConfig(final Context context) {
        Logger.i(TAG, "loadConfig -- start:" + CONFIG_FILE);

        // The bucket location is fixed. getReference gives its root, and child resolves
        // CONFIG_FILE beneath it.
        FirebaseStorage storage = FirebaseStorage.getInstance(CONFIG_LOCATION);
        StorageReference storageRef = storage.getReference();

        StorageReference configRef = storageRef.child(CONFIG_FILE);

        // Every download overwrites the same config.txt in internal storage, whatever the remote
        // file name is.
        String path = context.getFilesDir().getAbsolutePath() + "/config.txt";
        final File configFile = new File(path);

        // getFile returns at once and the listeners run when the task finishes, so loadConfig
        // itself never tells the caller whether the settings changed.
        configRef.getFile(configFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {

            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Logger.i(TAG, "loadConfig onSuccess");

                int size = (int) configFile.length();
                // The buffer is sized to the downloaded file's length so the whole JSON text
                // reaches setConfigData in one array.
                byte[] bytes = new byte[size];

                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(configFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();

                    // Parsing happens only after the bytes are read. A read exception skips it and
                    // keeps the current settings.
                    setConfigData(bytes);

                } catch (FileNotFoundException e) {
                    ReportManager.getInstance().reportError("get firebase config onSuccess but FileNotFoundException :" + e.toString());
                } catch (IOException e) {
                    ReportManager.getInstance().reportError("get firebase config onSuccess but IOException :" + e.toString());
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Download failures are logged and reported. Nothing is retried, and the existing
                // values stay.
                Logger.i(TAG, "loadConfig addOnFailureListener:" + exception.toString());
                ReportManager.getInstance().reportError("get firebase config OnFailureListener:" + exception.toString());
            }

        });

    }

    /**
     * @return 取得編譯版本
     */
    private String getFlavor() {
        // Fixed value that picks the remote file name. It is read only while CONFIG_FILE is
        // initialized.
        return "prd";
    }

    /**
     * @param data
     * 設定參數各的資料
     */
    private void setConfigData(byte[] data) {
        Logger.i(TAG, "setConfigData -- start");
        String jsonString = null;

        try {
            // Malformed JSON throws at the JSONObject constructor, so configData and every setting
            // stay unchanged and the error goes to ReportManager.
            jsonString = new String(data, "UTF-8");

            // parsing
            configData = new JSONObject(jsonString);
            // Each section setter has its own catch, so a bad value in one section doesn't stop
            // the later sections from applying.
            setFaceDetectConfig(configData);
            setTimeoutConfig(configData);
            setFaceSearchConfig(configData);
            setScheduleConfig(configData);
            setFaceResultConfig(configData);

            // Reported even when some sections failed, because their own catch blocks don't pass
            // errors up.
            ReportManager.getInstance().reportLog("setConfigData success");
        } catch (Exception e) {
            ReportManager.getInstance().reportError("get firebase config onSuccess but setConfigData parse exception:" + e.toString());
        }


        Logger.i(TAG, "setConfigData -- end");
    }

    /**
     * @param configData
     * 設定timeout的參數到business layer
     */
    private void setTimeoutConfig(JSONObject configData) {
        Logger.i(TAG, "setTimeoutConfig -- start");
        try {

            // isNull is true for a missing key and for an explicit JSON null, so either one leaves
            // the current timeout.
            if (!configData.isNull(KEY_connection_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_connection_timeout");
                ApiUtil.getInstance().setConnectionTimeout(configData.getLong(KEY_connection_timeout));
                // The same value goes to both clients. The cast to int keeps the low 32 bits, so a
                // value such as 15000 passes unchanged.
                HttpRequest.setConnectionTimeout((int) configData.getLong(KEY_connection_timeout));
            }

            if (!configData.isNull(KEY_read_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_read_timeout");
                ApiUtil.getInstance().setReadTimeout(configData.getLong(KEY_read_timeout));
                HttpRequest.setReadTimeout((int) configData.getLong(KEY_read_timeout));
            }

            // Keys are checked separately, so a file may set any subset. If a getLong call throws
            // on a non-numeric value, the timeout keys after it in this method are skipped.
            if (!configData.isNull(KEY_pt_connection_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_pt_connection_timeout");
                ApiUtil.getInstance().setPTConnectionTimeout(configData.getLong(KEY_pt_connection_timeout));
            }

            if (!configData.isNull(KEY_pt_read_timeout)) {
                Logger.i(TAG, "setTimeoutConfig -- KEY_pt_read_timeout");
                ApiUtil.getInstance().setPTReadTimeout(configData.getLong(KEY_pt_read_timeout));
            }

        } catch (Exception e) {
            ReportManager.getInstance().reportError("setTimeoutConfig parse exception:" + e.toString());
        }
        Logger.i(TAG, "setTimeoutConfig -- end");
    }

    /**
     * @param configData
     * 設定人臉辨識的範圍到business layer
     */
    private void setFaceDetectConfig(JSONObject configData) {
        Logger.i(TAG, "setFaceDetectConfig -- start");
        try {

            if (!configData.isNull(KEY_face_check_left) && !configData.isNull(KEY_face_check_top) && !configData.isNull(KEY_face_check_right)
                    && !configData.isNull(KEY_face_check_bottom) && !configData.isNull(KEY_face_check_width) && !configData.isNull(KEY_face_check_height)) {
                Logger.i(TAG, "setFaceDetectConfig  data");
                // All getInt arguments are evaluated before the call. A non-numeric value
                // therefore throws before any field is replaced, and the previous rectangle
                // survives.
                FaceDetectConfig.setCurrentFaceCheckRect(
                        configData.getInt(KEY_face_check_left),
                        configData.getInt(KEY_face_check_top),
                        configData.getInt(KEY_face_check_right),
                        configData.getInt(KEY_face_check_bottom),
                        configData.getInt(KEY_face_check_width),
                        configData.getInt(KEY_face_check_height)
                );
            }

        } catch (Exception e) {
            ReportManager.getInstance().reportError("setFaceDetectConfig parse exception:" + e.toString());
        }
        Logger.i(TAG, "setFaceDetectConfig -- end");
    }

    /**
     * @param configData
     * 設定人臉辨識的結果動態調整thresholdb的offset到business layer
     */
    private void setFaceSearchConfig(JSONObject configData) {
        Logger.i(TAG, "setFaceSearchConfig -- start");
        try {

            if (!configData.isNull(face_search_threshold_offset)) {
                Logger.i(TAG, "setFaceSearchConfig  data");
                // getDouble accepts whole numbers too; for example, 3 becomes 3.0.
                FaceSearchConfig.setOffset(configData.getDouble(face_search_threshold_offset));
            }

        } catch (Exception e) {
            ReportManager.getInstance().reportError("setFaceSearchConfig parse exception:" + e.toString());
        }
        Logger.i(TAG, "setFaceSearchConfig -- end");
    }

    /**
     * @param configData
     * 設定入場後拍下照片要留存的時間
     */
    private void setScheduleConfig(JSONObject configData) {
        Logger.i(TAG, "setScheduleConfig -- start");
        try {

            if (!configData.isNull(upload_photo_period_time)) {
                Logger.i(TAG, "setScheduleConfig  data");
                // Stored as given, with no unit conversion here.
                ScheduleConfig.setUploadPeriodTime(configData.getInt(upload_photo_period_time));
            }

        } catch (Exception e) {
            ReportManager.getInstance().reportError("setScheduleConfig parse exception:" + e.toString());
        }
        Logger.i(TAG, "setScheduleConfig -- end");
    }

    /**
     * @param configData
     * 設定人臉結果裁切的offset
     */
    private void setFaceResultConfig(JSONObject configData) {
        Logger.i(TAG, "setFaceResultConfig -- start");
        try {

            if (!configData.isNull(face_result_crop_offset)) {
                Logger.i(TAG, "setFaceResultConfig  data");
                FaceResultConfig.setCropOffset(configData.getInt(face_result_crop_offset));
            }

        } catch (Exception e) {
            ReportManager.getInstance().reportError("setFaceResultConfig parse exception:" + e.toString());
        }
        Logger.i(TAG, "setFaceResultConfig -- end");
    }

}
