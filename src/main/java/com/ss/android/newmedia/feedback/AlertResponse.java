package com.ss.android.newmedia.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an alert answer, as FeedbackAlertManager takes them in message 10.
 */
class AlertResponse {
    final List<AlertInfo> items = new ArrayList<AlertInfo>();

    /**
     * Reads {"data": [{"id": .., "type": .., "text": ..}, ...]}; items that aren't objects are
     * skipped.
     */
    static AlertResponse fromJson(JSONObject json) {
        AlertResponse rsp = new AlertResponse();
        JSONArray data = json != null ? json.optJSONArray("data") : null;
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    rsp.items.add(AlertInfo.fromJson(item));
                }
            }
        }
        return rsp;
    }
}
