package com.weltetia.jdma.entrance;

import android.util.Log;

/**
 * Defaults and helpers of the analytics upload strategy: upload intervals (seconds) and batch
 * sizes on wifi and on other networks.
 */
public class JdmaUtils {
    public static final long wifiInterval = 10;
    public static final long otherInterval = 30;
    public static final long wifiSize = 10;
    public static final long otherSize = 20;

    private static final boolean DEBUG = false;

    public static void Log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /** The positive number in text, else fallback. */
    public static Long parseLong(String text, Long fallback) {
        try {
            long value = Long.parseLong(text.trim());
            return value > 0 ? value : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
