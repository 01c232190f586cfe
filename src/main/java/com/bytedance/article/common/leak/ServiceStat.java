package com.bytedance.article.common.leak;

import com.bytedance.article.common.monitor.StatusMonitor;

import org.json.JSONObject;

/**
 * Logs the plug-in framework's status and patch events to the monitor.
 */
public class ServiceStat {

    public static void reportStatus(String service, int status, JSONObject extra) {
        StatusMonitor.reportStatus(service, status, extra);
    }

    public static void reportPatchStatus(String category, int status, JSONObject extra) {
        StatusMonitor.reportStatus(category, status, extra);
    }
}
