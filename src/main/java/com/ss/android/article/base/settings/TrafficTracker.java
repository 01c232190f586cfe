/*
 * Samples device-wide and per-app network byte totals from TrafficStats, in kilobytes, and logs
 * the change since the previous sample. The first reportTraffic call only stores a baseline. A
 * later call at least 30 seconds after it logs a traffic_track event with the deltas, current
 * totals, uptime and interval, then moves the baseline forward. Calls inside the 30 seconds do
 * nothing, so the interval grows until a call lands past it.
 */
package com.ss.android.article.base.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.ss.android.common.event.EventLogger;

import org.json.JSONObject;

class TrafficTracker {
    private Context context;
    private long baseSystemSendKb = 0L;
    private long baseSystemReceiveKb = 0L;
    private long baseAppSendKb = 0L;
    private long baseAppReceiveKb = 0L;
    long lastSampleTime = 0L;

    public TrafficTracker(Context context) {
        this.context = context;
    }

    /**
     * TrafficStats returns -1 when counters are unsupported, which reads here as 0 kb. Example:
     * 5,000,000 sent bytes give 4882 kb after integer division.
     */
    public long getTrafficKb(boolean send) {
        long result = 0L;
        if (send) {
            if (TrafficStats.getTotalTxBytes() != -1L) {
                result = TrafficStats.getTotalTxBytes() / 1024L;
            }
        } else if (TrafficStats.getTotalRxBytes() != -1L) {
            result = TrafficStats.getTotalRxBytes() / 1024L;
        }

        return result;
    }

    public long getUidTrafficKb(Context context, boolean send) {
        long result = 0L;
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            // The uid must be positive; otherwise, or with a null context, the result is 0.
            if ((info != null) && (info.uid >= 1)) {
                if (send) {
                    if (TrafficStats.getUidTxBytes(info.uid) != -1L) {
                        result = TrafficStats.getUidTxBytes(info.uid) / 1024L;
                    }
                } else if (TrafficStats.getUidRxBytes(info.uid) != -1L) {
                    result = TrafficStats.getUidRxBytes(info.uid) / 1024L;
                }
            }
        }
        return result;
    }

    public void reportTraffic() {
        long systemSend = getTrafficKb(true);
        long appSend = getUidTrafficKb(this.context, true);
        long systemReceive = getTrafficKb(false);
        long appReceive = getUidTrafficKb(this.context, false);
        long now = System.currentTimeMillis();

        // A lastSampleTime of 0 means no baseline has been taken yet.
        if (this.lastSampleTime <= 0L) {
            this.baseSystemSendKb = systemSend;
            this.baseAppSendKb = appSend;
            this.baseSystemReceiveKb = systemReceive;
            this.baseAppReceiveKb = appReceive;
            this.lastSampleTime = now;
        } else {
            // When all four baseline counters are zero, as when TrafficStats is unsupported,
            // nothing is logged and the baseline stays as it is.
            if ((this.baseSystemSendKb + this.baseSystemReceiveKb <= 0L) && (this.baseAppSendKb + this.baseAppReceiveKb <= 0L)) {
                return;
            }
            if ((now - this.lastSampleTime >= 30000L)) {
                try {
                    JSONObject jo = new JSONObject();
                    JSONObject extJson = new JSONObject();
                    // Example: a baseline send of 1000 kb and a current 1250 kb give
                    // system_send_kb 250.
                    extJson.put("system_send_kb", systemSend - this.baseSystemSendKb);
                    extJson.put("app_send_kb", appSend - this.baseAppSendKb);
                    extJson.put("system_receive_kb", systemReceive - this.baseSystemReceiveKb);
                    extJson.put("app_receive_kb", appReceive - this.baseAppReceiveKb);
                    extJson.put("system_current_send_kb", systemSend);
                    extJson.put("app_current_send_kb", appSend);
                    extJson.put("system_current_receive_kb", systemReceive);
                    extJson.put("app_current_receive_kb", appReceive);
                    extJson.put("running_time_seconds", SystemClock.elapsedRealtime() / 1000L);
                    extJson.put("interval_sec", (now - this.lastSampleTime) / 1000L);
                    jo.put("ext_json", extJson);
                    EventLogger.onEvent(this.context, "traffic_track", "traffic", 0L, 0L, jo);
                    // The baseline moves only after the event is built and logged; an exception
                    // leaves it, so the next call reports a longer interval.
                    this.baseSystemSendKb = systemSend;
                    this.baseAppSendKb = appSend;
                    this.baseSystemReceiveKb = systemReceive;
                    this.baseAppReceiveKb = appReceive;
                    this.lastSampleTime = now;
                } catch (Exception e) {
                }
            }
        }
    }
}
