package com.ss.android.newmedia.appbase;

import android.os.SystemClock;

/**
 * The first step of the application's onCreate in every process: notes when the process's
 * start-up began, which the launch statistics measure from.
 */
public class AppBaseInit {

    private static long sStartUptime;

    public static synchronized void init() {
        if (sStartUptime == 0) {
            sStartUptime = SystemClock.uptimeMillis();
        }
    }

    public static synchronized long getStartUptime() {
        return sStartUptime;
    }
}
