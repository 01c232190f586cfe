package com.ss.android.newmedia.appbase;

import org.json.JSONObject;

/**
 * Adds the fields that every ad event carries to an event's extra JSON: the ad-event mark that
 * tells the log server to count it as an ad event. Callers put log_extra themselves.
 */
public class AdLogger {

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
