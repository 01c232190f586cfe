package com.ss.android.common.app;

/**
 * What the app does to its own state as the user leaves it while the process lives on: the
 * next start counts as a new start.
 */
public class AppHelper {

    public static void clearState() {
        AppStartup.reset();
    }
}
