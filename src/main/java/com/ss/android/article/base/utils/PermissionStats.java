package com.ss.android.article.base.utils;

/**
 * Keeps the time a permission dialog waits for the user out of a launch timer of StartupTracker.
 */
public class PermissionStats {

    private PermissionStats() {
    }

    public static void logRequest(int timerId) {
        StartupTracker.stop(timerId);
    }

    public static void logResult(int timerId) {
        StartupTracker.start(timerId);
    }
}
