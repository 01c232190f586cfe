package com.bytedance.article.common.leak;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONObject;

/**
 * Logs an event (a player error, say) with its data to the monitor.
 */
public class EventReporter {

    public static void onEvent(String event, JSONObject data) {
        MonitorClient.monitorLog(event, data);
    }
}
