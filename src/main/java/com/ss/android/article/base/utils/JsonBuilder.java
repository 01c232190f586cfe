package com.ss.android.article.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON extras of log events by chained puts.
 */
public class JsonBuilder {
    private final JSONObject json = new JSONObject();

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a non-finite number is left out
        }
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
