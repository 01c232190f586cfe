package com.bytedance.article.common.leak;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONObject;

/**
 * Writes the common monitor logs (the websocket channel's, say) through the monitoring client.
 */
public class MonitorUtils {

    public static void monitorCommonLog(String logType, JSONObject data) {
        MonitorClient.monitorLog(logType, data);
    }
}
