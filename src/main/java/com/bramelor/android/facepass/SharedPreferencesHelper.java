package com.bramelor.android.facepass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A private preferences file chosen by name. Writes go through the returned editor, and are kept
 * only once the caller commits (or applies) it.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences mPreferences;

    private SharedPreferencesHelper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static SharedPreferencesHelper getInstance(Context context, String name) {
        return new SharedPreferencesHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * @return the stored value, or null when the key was never written
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return mPreferences.edit().putString(key, value);
    }
}
