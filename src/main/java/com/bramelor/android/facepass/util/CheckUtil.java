/*
 * Checks whether a Context is an AppCompatActivity that is neither finishing nor destroyed. A null
 * Context, or any other kind of Context such as an Application, counts as invalid, and
 * isInvalidActivity returns the negation.
 */
package com.bramelor.android.facepass.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class CheckUtil {

    public static boolean isInvalidActivity(Context context) {
        return !isValid(context);
    }

    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof AppCompatActivity)) {
            return false;
        } else {
            AppCompatActivity appCompatActivity = (AppCompatActivity) context;
            return !appCompatActivity.isFinishing() && !appCompatActivity.isDestroyed();
        }
    }
}
