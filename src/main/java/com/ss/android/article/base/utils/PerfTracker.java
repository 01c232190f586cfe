package com.ss.android.article.base.utils;

/**
 * The launch timers of StartupTracker as the splash screen names them.
 */
public class PerfTracker {

    public static boolean reported;

    private PerfTracker() {
    }

    public static void trackStart(int id) {
        StartupTracker.start(id);
    }

    public static void trackEnd(int id) {
        StartupTracker.stop(id);
    }

    public static void trackResume(int id) {
        StartupTracker.start(id);
    }

    public static void trackPause(int id) {
        StartupTracker.stop(id);
    }

    /** A step that is timed from the application's start. */
    public static void trackStep(int id) {
        StartupTracker.finish(id);
    }
}
