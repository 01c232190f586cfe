package com.ss.android.common.app;

/**
 * The listeners that only care about the app going to the background; they are told through
 * {@link AppMonitor}.
 */
public class AppStateMonitor {

    /** Told when the app leaves the screen. */
    public interface AppStateListener extends AppMonitor.MonitorListener {
        void onAppBackground();

        @Override
        default void onAppVisible() {
        }

        @Override
        default void onAppHidden() {
            onAppBackground();
        }
    }

    public static void addListener(AppStateListener listener) {
        AppMonitor.register(listener);
    }
}
