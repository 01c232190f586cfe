package com.ss.android.common.app;

import android.os.SystemClock;

import com.bytedance.common.utility.Logger;

/**
 * Marks the end of the app's start: the first time the main screen starts, the time since the
 * application was created goes to the log.
 */
public class AppStartup {

    private static final String TAG = "AppStartup";

    private static long sAppCreateTime;

    private static boolean sStarted;

    static void onAppCreate() {
        sAppCreateTime = SystemClock.elapsedRealtime();
    }

    public static void onStart() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        if (sAppCreateTime > 0 && Logger.debug()) {
            Logger.d(TAG, "main screen started " + (SystemClock.elapsedRealtime() - sAppCreateTime) + " ms after the app");
        }
    }

    /**
     * Forgets the start, so that the next start of the app in this process is timed again.
     */
    static void reset() {
        sStarted = false;
        sAppCreateTime = SystemClock.elapsedRealtime();
    }
}
