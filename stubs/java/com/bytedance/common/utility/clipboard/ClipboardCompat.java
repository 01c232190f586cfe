package com.bytedance.common.utility.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Stand-in for the maker's ClipboardCompat (com.bytedance.common.utility.clipboard, not served):
 * puts text on the system clipboard.
 */
public class ClipboardCompat {

    public static void setText(Context context, CharSequence label, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
