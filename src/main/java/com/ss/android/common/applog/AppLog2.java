package com.ss.android.common.applog;

import com.ss.android.common.event.EventV3Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the third format: a name and parameters, given as an object or as key, value pairs.
 */
public class AppLog2 {

    public static void onEventV3(String eventName, JSONObject params) {
        EventV3Logger.logEventV3(eventName, params);
    }

    public static void onEvent(String eventName, JSONObject params) {
        EventV3Logger.logEventV3(eventName, params);
    }

    /**
     * The parameters come as key, value, key, value...; a key without a value is dropped.
     */
    public static void onEvent(String eventName, String... keyValues) {
        JSONObject params = new JSONObject();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                try {
                    params.put(keyValues[i], keyValues[i + 1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        EventV3Logger.logEventV3(eventName, params);
    }

    public static void logEvent(String eventName, JSONObject params) {
        onEvent(eventName, params);
    }

    public static void logEvent(String eventName, String... keyValues) {
        onEvent(eventName, keyValues);
    }

    public static void sendEvent(String eventName, JSONObject params) {
        onEvent(eventName, params);
    }

    public static void logSimpleEvent(String eventName) {
        onEvent(eventName, (JSONObject) null);
    }
}
