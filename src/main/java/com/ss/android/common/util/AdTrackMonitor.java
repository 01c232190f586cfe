package com.ss.android.common.util;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/**
 * Keeps a record of the ad tracking urls that the app calls: each goes to the event log as a
 * log entry of its own type, so that the calls can be checked against the ad's counts.
 */
public class AdTrackMonitor {

    private static final AdTrackMonitor sInstance = new AdTrackMonitor();

    public static AdTrackMonitor getInstance() {
        return sInstance;
    }

    public boolean isEnabled() {
        return true;
    }

    public void report(JSONObject data) {
        if (data != null) {
            AppLog.sendJsonLog(null, "ad_track_monitor", data);
        }
    }
}
