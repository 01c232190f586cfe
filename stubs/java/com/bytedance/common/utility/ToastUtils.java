package com.bytedance.common.utility;

import android.content.Context;

/**
 * Stand-in for the maker's ToastUtils (com.bytedance.common.utility, not served): toasts through
 * UIUtils.
 */
public class ToastUtils {

    public static void showToastWithIcon(Context context, int iconId, String text) {
        UIUtils.displayToastWithIcon(context, iconId, text);
    }
}
