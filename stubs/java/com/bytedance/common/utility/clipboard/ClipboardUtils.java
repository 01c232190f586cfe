package com.bytedance.common.utility.clipboard;

import android.content.Context;

/**
 * Stand-in for the maker's ClipboardUtils (com.bytedance.common.utility.clipboard, not served):
 * ClipboardCompat under the name that part of the code uses.
 */
public class ClipboardUtils {

    public static void copyText(Context context, CharSequence label, CharSequence text) {
        ClipboardCompat.setText(context, label, text);
    }
}
