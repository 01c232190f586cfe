package com.bytedance.framwork.core.monitor;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's monitoring SDK client (com.bytedance.framwork.core.monitor, not
 * served; a host service, not rebuilt): it keeps the monitor logs that the app writes, each with
 * the header and common params it was started with, and writes them to the log. Logs written
 * before start wait and are taken in when it starts.
 */
public class MonitorClient {

    /** Gives the params sent with every log. */
    public interface ParamsProvider {
        Map<String, String> getCommonParams();
    }

    private static final int MAX_LOGS = 500;
    private static final List<JSONObject> sLogs = new ArrayList<>();
    private static JSONObject sHeader;
    private static ParamsProvider sParamsProvider;
    private static boolean sStarted;
    private static boolean sForeground;

    public static synchronized void start(Context context, JSONObject header, ParamsProvider provider) {
        sHeader = header;
        sParamsProvider = provider;
        sStarted = true;
        for (JSONObject log : sLogs) {
            stamp(log);
        }
    }

    public static synchronized boolean isStarted() {
        return sStarted;
    }

    /** Writes out the logs kept so far and empties the queue. */
    public static synchronized void flush() {
        for (JSONObject log : sLogs) {
            Logger.i("MonitorClient", "flush " + log);
        }
        sLogs.clear();
    }

    private static void stamp(JSONObject log) {
        try {
            if (sHeader != null) {
                log.put("header", sHeader);
            }
            Map<String, String> params = sParamsProvider != null ? sParamsProvider.getCommonParams() : null;
            if (params != null) {
                log.put("common_params", new JSONObject(params));
            }
        } catch (JSONException e) {
            // the log keeps what it had
        }
    }

    /** Keeps one log of the given type with its data. */
    public static synchronized void monitorLog(String logType, JSONObject data) {
        JSONObject log = new JSONObject();
        try {
            log.put("log_type", logType);
            log.put("data", data);
            log.put("timestamp", System.currentTimeMillis());
            log.put("foreground", sForeground);
        } catch (JSONException e) {
            return;
        }
        if (sStarted) {
            stamp(log);
        }
        if (sLogs.size() >= MAX_LOGS) {
            sLogs.remove(0);
        }
        sLogs.add(log);
        Logger.d("MonitorClient", log.toString());
    }

    /** The app went to the background (true) or came to the front (false). */
    public static synchronized void handleAppState(boolean background) {
        sForeground = !background;
    }
}
