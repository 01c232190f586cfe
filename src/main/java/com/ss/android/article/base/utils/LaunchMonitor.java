package com.ss.android.article.base.utils;

import android.support.v4.util.SparseArrayCompat;

/**
 * The launch timers of StartupTracker as the application and the detail page name them.
 */
public class LaunchMonitor {

    public static class Record {
        public long duration;
    }

    /** Set once the launch was reported, so that it is reported once a process. */
    public static boolean reported;

    private LaunchMonitor() {
    }

    public static void begin(int id) {
        StartupTracker.start(id);
    }

    public static void end(int id) {
        StartupTracker.stop(id);
    }

    public static SparseArrayCompat<Record> takeRecords(int id) {
        SparseArrayCompat<StartupTracker.TimerEntry> entries = StartupTracker.takeRecords(id);
        if (entries == null) {
            return null;
        }
        SparseArrayCompat<Record> records = new SparseArrayCompat<Record>();
        for (int i = 0; i < entries.size(); i++) {
            Record record = new Record();
            record.duration = entries.valueAt(i).elapsed;
            records.put(entries.keyAt(i), record);
        }
        return records;
    }
}
