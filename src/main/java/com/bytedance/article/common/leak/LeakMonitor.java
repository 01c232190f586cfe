package com.bytedance.article.common.leak;

/**
 * The scroll frame-rate monitor under the name that the detail page uses.
 */
public class LeakMonitor extends com.bytedance.article.common.monitor.LeakMonitor {
    private static final LeakMonitor sInstance = new LeakMonitor();

    public static LeakMonitor getInstance() {
        return sInstance;
    }

    public void reportScrollState(int scrollState, String scene) {
        onScrollState(scrollState, scene);
    }
}
