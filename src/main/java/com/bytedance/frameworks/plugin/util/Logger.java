package com.bytedance.frameworks.plugin.util;

import android.util.Log;

/**
 * The plugin framework's log, under one tag.
 */
public class Logger {

    private static final String TAG = "PluginFramework";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
