/*
 * Process-wide static settings. Only version has an initial value; the rest start as null or zero.
 */
package com.weltetia.crash.config;

import android.content.Context;

public class CrashConfig {

    public static String version = "1.3.0";
    public static Context appContext;
    public static long startTime;
    public static String[] pendingTags = null;
}
