package com.ss.android.article.base.utils;

import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

/**
 * The launch timers, by id: 10000 total, 10001 application, 10002 splash, 10003 splash ad,
 * 10004 splash init, 10005 main init, 10006 logo. A timer adds up the time between its starts and
 * stops; takeRecords hands the timers over once and ends the tracking.
 */
public class StartupTracker {

    public static class TimerEntry {
        public long elapsed;
        long startTime;
        boolean running;
    }

    /** False once the records were taken. */
    public static volatile boolean active = true;

    private static final SparseArrayCompat<TimerEntry> entries = new SparseArrayCompat<TimerEntry>();

    private StartupTracker() {
    }

    private static TimerEntry entry(int id) {
        TimerEntry entry = entries.get(id);
        if (entry == null) {
            entry = new TimerEntry();
            entries.put(id, entry);
        }
        return entry;
    }

    public static synchronized void start(int id) {
        if (!active) {
            return;
        }
        TimerEntry entry = entry(id);
        if (!entry.running) {
            entry.startTime = SystemClock.elapsedRealtime();
            entry.running = true;
        }
    }

    public static synchronized void stop(int id) {
        TimerEntry entry = entries.get(id);
        if (!active || entry == null || !entry.running) {
            return;
        }
        entry.elapsed += SystemClock.elapsedRealtime() - entry.startTime;
        entry.running = false;
    }

    /** Stops a timer that may never have been started: it then counts from the application's start. */
    public static synchronized void finish(int id) {
        if (!active) {
            return;
        }
        TimerEntry entry = entries.get(id);
        if (entry == null || !entry.running) {
            TimerEntry app = entries.get(10001);
            entry = entry(id);
            entry.startTime = app != null ? app.startTime : SystemClock.elapsedRealtime();
            entry.running = true;
        }
        stop(id);
    }

    /** Stops the given timer and hands over all of them; later calls get null. */
    public static synchronized SparseArrayCompat<TimerEntry> takeRecords(int id) {
        if (!active) {
            return null;
        }
        stop(id);
        active = false;
        SparseArrayCompat<TimerEntry> records = entries.clone();
        entries.clear();
        return records;
    }
}
