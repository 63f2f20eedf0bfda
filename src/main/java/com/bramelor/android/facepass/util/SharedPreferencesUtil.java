/*
 * Opens the app-private preferences store named face_pass. Every call names the same store, so all
 * callers share its keys.
 */
package com.bramelor.android.facepass.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String KEY_NAME = "face_pass";

    public static SharedPreferences newInstance(Context context) {
        return context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
    }
}
