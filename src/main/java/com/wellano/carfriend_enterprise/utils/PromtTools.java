package com.wellano.carfriend_enterprise.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and the app's single "please wait" dialog. Only one progress dialog exists at a time;
 * {@link #closeProgressDialog()} may be called whether or not one is showing.
 */
public class PromtTools {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "正在加载...");
    }

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, false);
    }

    /** Shows the dialog (replacing a previous one); nothing happens for a finishing activity. */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        closeProgressDialog();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // the dialog's activity window is already gone
            }
            progressDialog = null;
        }
    }

    /** Short toast; a null message shows as empty text. */
    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }
}
