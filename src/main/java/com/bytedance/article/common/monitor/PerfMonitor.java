package com.bytedance.article.common.monitor;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs how long a step of a flow took (in ms) to the monitor.
 */
public class PerfMonitor {

    public static void monitorDuration(String type, String key, long duration) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("key", key);
            data.put("duration", duration);
        } catch (JSONException e) {
            return;
        }
        MonitorClient.monitorLog("timer", data);
    }
}
