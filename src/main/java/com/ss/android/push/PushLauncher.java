package com.ss.android.push;

import com.ss.android.pushmanager.client.PushManagerProxy;

/**
 * The push start of a process: start() in the main and push-service processes, init() where the
 * push client runs.
 */
public class PushLauncher {

    private static boolean sStarted;
    private static boolean sPushService;

    public static synchronized void start(boolean isPushService) {
        sStarted = true;
        sPushService = isPushService;
    }

    public static void init() {
        PushManagerProxy.getInstance().initPush();
    }

    public static synchronized boolean isStarted() {
        return sStarted;
    }

    public static synchronized boolean isPushService() {
        return sPushService;
    }
}
