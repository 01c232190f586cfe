/*
 * Central place for creating dialogs and for the night-theme switch. THEME_CHANGED is the event
 * type for theme changes. The factories return SSAlertDialog builders and SafeProgressDialog
 * instances. isEnabled is consulted by ThemeResolver and ThemeResources before they swap in night
 * resources.
 */
package com.ss.android.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.callback.CallbackCenter.ThemeEventType;
import com.ss.android.common.ui.view.SafeProgressDialog;

public class DialogHelper {

    public static final ThemeEventType THEME_CHANGED = new ThemeEventType("TYPE_THEME_CHANGED");
    private static boolean enabled=false;

    public static void setEnabled(boolean enabled) {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static SSAlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new SSAlertDialog.Builder(context);
    }

    public static ProgressDialog createProgressDialog(Activity context) {
        return new SafeProgressDialog(context);
    }

}
