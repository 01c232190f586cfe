package com.ss.android.article.base.feature.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.app.AppContext;

import org.json.JSONObject;

/**
 * How long each ad's app download has been running, kept across pauses and restarts of the app:
 * a record per ad id, stored in its own preferences file until the download ends.
 */
public class DownloadDurationTracker {
    private static final String PREFS_NAME = "download_ad_duration";

    /**
     * The download time of one ad: accumulatedTime is the time of the runs before the one that
     * began at startTime.
     */
    public static class Record {
        public long adId;
        public long startTime;
        public long accumulatedTime;

        public Record(long adId, long startTime, long accumulatedTime) {
            this.adId = adId;
            this.startTime = startTime;
            this.accumulatedTime = accumulatedTime;
        }
    }

    private static SharedPreferences getPrefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the ad has no running download.
     */
    public static Record getRecord(long adId) {
        String json = getPrefs().getString(String.valueOf(adId), null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return new Record(adId, obj.optLong("start_time"), obj.optLong("accumulated_time"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the record, or with finished drops it because the download has ended.
     */
    public static void saveRecord(Record record, boolean finished) {
        if (record == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        String key = String.valueOf(record.adId);
        if (finished) {
            editor.remove(key);
        } else {
            try {
                JSONObject obj = new JSONObject();
                obj.put("start_time", record.startTime);
                obj.put("accumulated_time", record.accumulatedTime);
                editor.putString(key, obj.toString());
            } catch (Exception e) {
                return;
            }
        }
        editor.apply();
    }
}
