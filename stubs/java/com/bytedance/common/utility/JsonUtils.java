package com.bytedance.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's JSON helpers (com.bytedance.common.utility.JsonUtils, not served):
 * reads that take a null object and give the fallback, and a put that swallows its exception.
 */
public class JsonUtils {

    public static String optString(JSONObject json, String key, String fallback) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return fallback;
        }
        return json.optString(key, fallback);
    }

    public static int optInt(JSONObject json, String key, int fallback) {
        return json == null ? fallback : json.optInt(key, fallback);
    }

    public static long optLong(JSONObject json, String key, long fallback) {
        return json == null ? fallback : json.optLong(key, fallback);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        return json == null ? fallback : json.optBoolean(key, fallback);
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        if (json != null && key != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // leaves json as it was
            }
        }
        return json;
    }
}
