package com.ss.android.pushmanager.thirdparty;

/**
 * Marks the third-party push channels as set up in this process; registering with them comes
 * after (ThirdPartyPushHolder).
 */
public class ThirdPartyPushInit {

    private static boolean sInited;

    public static synchronized void init() {
        sInited = true;
    }

    public static synchronized boolean isInited() {
        return sInited;
    }
}
