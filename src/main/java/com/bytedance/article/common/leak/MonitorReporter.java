package com.bytedance.article.common.leak;

import com.bytedance.framwork.core.monitor.MonitorClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the outcome of network requests (success samples, errors) to the monitor once it has
 * started.
 */
public class MonitorReporter {

    /** Whether the monitor takes the named kind of report: once it has started. */
    public static boolean isEnabled(String key) {
        return MonitorClient.isStarted();
    }

    public static void reportFileSuccess(long duration, long sendTime, String url, String remoteIp,
                                         String traceCode, int status, JSONObject extra) {
        report("api_sample", duration, sendTime, url, remoteIp, traceCode, status, extra);
    }

    public static void reportFileError(long duration, long sendTime, String url, String remoteIp,
                                       String traceCode, int status, JSONObject extra) {
        report("api_error", duration, sendTime, url, remoteIp, traceCode, status, extra);
    }

    private static void report(String type, long duration, long sendTime, String url, String remoteIp,
                               String traceCode, int status, JSONObject extra) {
        JSONObject data = new JSONObject();
        try {
            data.put("duration", duration);
            data.put("timestamp", sendTime);
            data.put("uri", url);
            data.put("ip", remoteIp);
            data.put("trace_code", traceCode);
            data.put("status", status);
            if (extra != null) {
                data.put("extra", extra);
            }
        } catch (JSONException e) {
            return;
        }
        MonitorClient.monitorLog(type, data);
    }
}
