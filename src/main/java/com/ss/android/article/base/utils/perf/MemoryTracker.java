package com.ss.android.article.base.utils.perf;

import com.bytedance.common.utility.Logger;

/**
 * Logs the heap in use at a named point of the feed's loading.
 */
public class MemoryTracker {

    private MemoryTracker() {
    }

    public static void dump(String tag) {
        Runtime runtime = Runtime.getRuntime();
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024L;
        Logger.d("MemoryTracker", tag + ": " + usedKb + " KB used of " + runtime.maxMemory() / 1024L + " KB");
    }
}
