package com.ss.android.newmedia.stats;

import android.content.Context;

/**
 * Gives the analytics SDK the app key it reports under; the application makes the SDK's agent
 * the listener of its events (EventLogger.setAgent) itself.
 */
public class SdkInit {

    private static String sAppKey;

    public static synchronized void init(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static synchronized String getAppKey() {
        return sAppKey;
    }
}
