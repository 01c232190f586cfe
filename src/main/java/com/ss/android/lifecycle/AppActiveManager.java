package com.ss.android.lifecycle;

import android.os.SystemClock;

/**
 * Keeps when the app was last brought to use: a screen of it resumed.
 */
public class AppActiveManager {

    private static final AppActiveManager sInstance = new AppActiveManager();

    private long lastActiveTime;

    public static AppActiveManager getInstance() {
        return sInstance;
    }

    public synchronized void onResume() {
        lastActiveTime = SystemClock.elapsedRealtime();
    }
}
