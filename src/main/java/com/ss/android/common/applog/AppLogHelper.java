package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

/**
 * Shorthands of the event log for the feed's switches and the ads.
 */
public class AppLogHelper {

    public static void onEvent(Context context, String tag, String label, long value, long extValue,
                               JSONObject extJson) {
        EventLogger.onEvent(context, tag, label, value, extValue, extJson);
    }

    /**
     * An ad event: the tag names the ad's place, the value is the ad's id.
     */
    public static void onAdEvent(Context context, String tag, String label, long adId, long extValue,
                                 JSONObject extJson) {
        EventLogger.onEvent(context, tag, label, adId, extValue, extJson);
    }

    public static void onEvent(String eventName, JSONObject params) {
        AppLog.onEvent(eventName, params);
    }

    public static void onEvent(String eventName, String... keyValues) {
        AppLog.onEvent(eventName, keyValues);
    }
}
