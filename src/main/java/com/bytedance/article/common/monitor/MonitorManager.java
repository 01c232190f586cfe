package com.bytedance.article.common.monitor;

/**
 * Starts the monitor through the app's callback: setting the callback asks it to start now.
 */
public class MonitorManager {
    public static final MonitorManager sInstance = new MonitorManager();

    private MonitorHelper.Callback callback;

    public void setCallback(MonitorHelper.Callback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onReady();
        }
    }
}
