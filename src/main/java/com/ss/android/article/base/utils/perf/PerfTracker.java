package com.ss.android.article.base.utils.perf;

import android.os.SystemClock;

import com.bytedance.common.utility.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Named timers of the feed's first load: start marks a name, stop logs the time since.
 */
public class PerfTracker {
    private static final PerfTracker INSTANCE = new PerfTracker();

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static PerfTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    /** Logs and returns the time since start, or -1 for a name that was not started. */
    public synchronized long stop(String name) {
        Long start = startTimes.remove(name);
        if (start == null) {
            return -1L;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        Logger.d("PerfTracker", name + " took " + elapsed + " ms");
        return elapsed;
    }
}
