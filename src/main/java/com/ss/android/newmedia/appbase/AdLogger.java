package com.ss.android.newmedia.appbase;

import android.content.Context;

import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

/**
 * Adds the fields that every ad event carries to an event's extra JSON: the ad-event mark that
 * tells the log server to count it as an ad event. Callers put log_extra themselves.
 */
public class AdLogger {
    private final Context context;
    private final long adId;
    private final String logExtra;

    /**
     * A logger for the events of one ad, each with its log_extra.
     */
    public AdLogger(Context context, long adId, String logExtra) {
        this.context = context;
        this.adId = adId;
        this.logExtra = logExtra;
    }

    /**
     * Logs the state the ad's app download has reached (16: failed) under the tag of the screen
     * that shows it.
     */
    public void logDownloadStatus(String tag, int status) {
        if (context == null || adId <= 0) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("log_extra", logExtra != null ? logExtra : "");
            extra.put("status", status);
        } catch (Exception e) {
        }
        appendCommonParams(extra);
        EventLogger.logEvent(context, tag, status == 16 ? "download_failed" : "download_status", adId, 0, extra);
    }

    public static void appendCommonParams(JSONObject extra) {
        if (extra == null) {
            return;
        }
        try {
            extra.put("is_ad_event", 1);
        } catch (Exception e) {
            // a JSONObject takes an int under a non-null name
        }
    }

    public static void addCommonParams(JSONObject extra) {
        appendCommonParams(extra);
    }

    public static void addCommonFields(JSONObject extra) {
        appendCommonParams(extra);
    }

    public static void addExtraInfo(JSONObject extra) {
        appendCommonParams(extra);
    }

    public static void fillCommonParams(JSONObject extra) {
        appendCommonParams(extra);
    }

    public static void log(JSONObject extra) {
        appendCommonParams(extra);
    }
}
