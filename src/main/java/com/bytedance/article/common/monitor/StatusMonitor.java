package com.bytedance.article.common.monitor;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the status of a service (an upload, say) with its extra data to the monitor.
 */
public class StatusMonitor {

    public static void reportStatus(String service, int status, JSONObject extra) {
        JSONObject data = new JSONObject();
        try {
            data.put("service", service);
            data.put("status", status);
            if (extra != null) {
                data.put("extra", extra);
            }
        } catch (JSONException e) {
            return;
        }
        MonitorClient.monitorLog("service_monitor", data);
    }
}
