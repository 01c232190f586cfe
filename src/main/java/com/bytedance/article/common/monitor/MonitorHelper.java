package com.bytedance.article.common.monitor;

/**
 * Holds what the monitor start needs from the app.
 */
public class MonitorHelper {

    /** Told when the monitor may start; the app then starts it with its header. */
    public interface Callback {
        void onReady();
    }
}
