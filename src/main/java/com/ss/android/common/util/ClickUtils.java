package com.ss.android.common.util;

import android.os.SystemClock;

/**
 * Keeps a double tap from running a click twice: a click is allowed only some time after the
 * last one allowed, anywhere in the app.
 */
public class ClickUtils {

    static final long MIN_INTERVAL_MS = 500L;

    private static long sLastClickTime;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0L && now - sLastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isClickAllowed();
    }
}
