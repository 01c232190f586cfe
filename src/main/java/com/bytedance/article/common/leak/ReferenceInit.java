package com.bytedance.article.common.leak;

/**
 * Prepares the leak detection thread at start, when ReferenceMonitor has been enabled.
 */
public class ReferenceInit {

    public static void init() {
        ReferenceMonitor.ensureHandlerThread();
    }
}
