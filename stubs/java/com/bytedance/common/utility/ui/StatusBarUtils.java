package com.bytedance.common.utility.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Stand-in for the maker's StatusBarUtils (com.bytedance.common.utility.ui, not served): colours
 * the status bar.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
