/*
 * Shows a short message, first trying a snackbar and falling back to a centred toast. Every entry
 * point switches to the application context and does nothing for a null context; the id-based
 * methods resolve the string before taking the string path.
 */
package com.ss.android.account.validation;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.SnackbarHelper;

public class ToastHelper {

    public static void showToastById(Context context, int messageId) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // The string is resolved from the application context; for example, show(ctx, id)
            // leads to showToastById, then showToast(String), then showToastWithDuration with
            // LENGTH_SHORT.
            showToast(appContext, appContext.getString(messageId));
        }
    }

    public static void showToast(Context context, int messageId) {
        showToastById(context, messageId);
    }

    public static void show(Context context, int messageId) {
        showToastById(context, messageId);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            showToastWithDuration(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
    }

    private static void showToastWithDuration(Context appContext, String message, int duration) {
        if (appContext != null) {
            // A null anchor view and 0 are passed; when showSnackbar returns true, no toast is
            // shown.
            if (SnackbarHelper.showSnackbar(null, 0, message, duration)) {
                return;
            }
            // The duration argument reaches only the snackbar call; the toast is always shown
            // centred.
            UIUtils.displayToast(appContext.getApplicationContext(), message, Gravity.CENTER);
        }
    }
}
