package com.bytedance.article.common.monitor;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONObject;

/**
 * Writes the app's monitor logs through the monitoring client.
 */
public class MonitorUtils {

    public static void monitorLog(String logType, JSONObject data) {
        MonitorClient.monitorLog(logType, data);
    }

    public static void logEvent(String event, JSONObject data) {
        MonitorClient.monitorLog(event, data);
    }
}
