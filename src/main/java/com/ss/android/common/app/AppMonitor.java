package com.ss.android.common.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app as a whole comes to the screen (its first activity starts)
 * and when it leaves it (its last started activity stops). Moving between the app's own
 * activities changes nothing, since the next one starts before the last one stops.
 */
public class AppMonitor {

    /** Told of the app coming to and leaving the screen. */
    public interface MonitorListener {
        void onAppVisible();

        void onAppHidden();
    }

    private static final List<MonitorListener> sListeners = new ArrayList<>();

    private static int sStartedCount;

    public static synchronized void register(MonitorListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregister(MonitorListener listener) {
        sListeners.remove(listener);
    }

    static void onActivityStarted() {
        if (sStartedCount++ == 0) {
            for (MonitorListener listener : listeners()) {
                listener.onAppVisible();
            }
        }
    }

    static void onActivityStopped() {
        if (sStartedCount > 0 && --sStartedCount == 0) {
            for (MonitorListener listener : listeners()) {
                listener.onAppHidden();
            }
        }
    }

    private static synchronized List<MonitorListener> listeners() {
        return new ArrayList<>(sListeners);
    }
}
