package com.ss.android.article.base.utils.monitor;

import android.os.SystemClock;

import com.bytedance.common.utility.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Load times of pages by name: end(name) notes once, per name, how long after the monitor's start
 * (the first use in the process) the page was loaded.
 */
public class LoadTimeMonitor {

    private static final String TAG = "LoadTimeMonitor";

    private static LoadTimeMonitor instance;

    private final long startTime = SystemClock.elapsedRealtime();

    private final Map<String, Long> loadTimes = new HashMap<String, Long>();

    private LoadTimeMonitor() {
    }

    public static synchronized LoadTimeMonitor getInstance() {
        if (instance == null) {
            instance = new LoadTimeMonitor();
        }
        return instance;
    }

    public synchronized void end(String name) {
        if (name == null || loadTimes.containsKey(name)) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        loadTimes.put(name, duration);
        if (Logger.debug()) {
            Logger.d(TAG, name + " loaded in " + duration + " ms");
        }
    }
}
