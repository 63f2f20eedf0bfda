/*
 * Shows and hides one shared loading dialog kept in a static field. Both methods return early when
 * CheckUtil rejects the context. Otherwise they cast the context to AppCompatActivity and run
 * their work on its UI thread, so they may be called from any thread.
 */
package com.bramelor.android.facepass.util;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.bramelor.android.facepass.R;

public class LoadingProgress {
    private static ProgressDialog progressDialog;

    public static void showLoadDialog(final Context context) {
        if (CheckUtil.isInvalidActivity(context)) {
            return;
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog keeps the activity it was built with. A new one is built after a
                // dismiss has cleared the field, or for another activity than that one.
                if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
                    progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                }
                // Repeated show calls while the dialog is up do nothing, so a second dialog never
                // stacks. The user cannot cancel it; only dismissLoadDialog removes it.
                if (!progressDialog.isShowing()) {
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(context.getString(R.string.loading_message));
                    progressDialog.show();
                }
            }
        });
    }

    public static void dismissLoadDialog(Context context) {
        if (CheckUtil.isInvalidActivity(context)) {
            return;
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field after a dismiss makes the next show build a fresh dialog. A
                // dialog that is not showing is left in the field untouched.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
