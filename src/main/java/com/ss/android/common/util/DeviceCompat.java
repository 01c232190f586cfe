package com.ss.android.common.util;

import android.os.Build;

/**
 * Workarounds that only some system versions need.
 */
public class DeviceCompat {

    /**
     * Before Lollipop a view that leaves full screen inside a tab host keeps its old size until
     * the tab's content is laid out again.
     */
    public static boolean needsRelayoutHack() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
