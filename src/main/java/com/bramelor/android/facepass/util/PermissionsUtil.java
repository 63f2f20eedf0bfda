/*
 * Requests storage-write and camera permissions as one group and reports the outcome through
 * PermissionCallback. requestNecessaryPermissions calls success at once when both are already
 * granted. Otherwise it asks the system, and the answer arrives through the activity's
 * permission-result callback, whose arguments requestResult takes. Any denials become one message
 * passed to failed.
 */
package com.bramelor.android.facepass.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bramelor.android.facepass.R;

/**
 * 請求 Permission
 */
public class PermissionsUtil {
    /**
     * Request code that requestResult matches to recognise this group's answer.
     */
    private static final int REQUEST_CODE_NECESSARY_PERMISSIONS = 0x00;

    public interface PermissionCallback {
        void success();

        void failed(String error);
    }

    public static void requestNecessaryPermissions(Activity activity, PermissionCallback callback) {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested again even if one is already granted, and no
                // callback runs on this path.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_NECESSARY_PERMISSIONS);
                return;
            }
        }

        callback.success();
    }

    public static void requestResult(Activity activity, int requestCode, String permissions[], int[] grantResults, PermissionCallback callback) {
        switch (requestCode) {
            case REQUEST_CODE_NECESSARY_PERMISSIONS:
                String error = getErrorString(activity, permissions, grantResults);
                // An empty error, which includes the empty arrays of a cancelled request, falls
                // through to success.
                if (!TextUtils.isEmpty(error)) {
                    callback.failed(error);
                    return;
                }
                break;
            default:
                // Any other request code also ends in success.
                break;
        }

        callback.success();
    }

    public static String getErrorString(Context context, String[] permissions, int[] grantResults) {
        String result = "";
        // grantResults is read at the same index, so it must be at least as long as permissions.
        // Messages for denied entries are joined by newlines in array order. If both are denied,
        // the result is the storage message, a newline, then the camera message.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!TextUtils.isEmpty(result)) {
                    result += "\n";
                }
                result += context.getString(getErrorResString(permissions[i]));
            }
        }
        return result;
    }

    /**
     * <p>
     * ClassName: PermissionsUtil<br>
     * Description: 取得相對應的 error messages
     *
     * @param permission Permission
     * @return permission string resource
     */
    private static int getErrorResString(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return R.string.SH_NoTurnOnCameraAuthorized;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.SH_StorageAccessIsDisabled;
            default:
                return -1;
        }
    }
}
