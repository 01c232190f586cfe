package com.bytedance.common.utility;

import android.util.Log;

/**
 * Stand-in for the maker's logging utility (com.bytedance.common.utility.Logger, not served):
 * writes through android.util.Log when the message's level is at or above the set level.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Logger";
    private static int sLevel = Log.WARN;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    /** True when debug output is on (level DEBUG or lower). */
    public static boolean debug() {
        return sLevel <= Log.DEBUG;
    }

    public static void v(String tag, String msg) {
        if (sLevel <= Log.VERBOSE) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLevel <= Log.WARN) Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg), tr);
    }

    /** Reports a state that should never occur, with the stack that led to it. */
    public static void alertErrorInfo(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), new IllegalStateException(msg));
    }

    /** Reports a caught exception that the caller goes on from. */
    public static void throwException(Throwable tr) {
        Log.e(DEFAULT_TAG, "caught", tr);
    }
}
