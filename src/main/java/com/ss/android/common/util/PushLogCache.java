/*
 * Buffers JSON log objects in a process-wide singleton until flushLogs serializes and empties
 * them. addLog stamps each object with its arrival time and caps the list size. Both methods
 * synchronize on the instance, so adding and flushing never interleave.
 */
package com.ss.android.common.util;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushLogCache {
    private static volatile PushLogCache instance = null;
    public ArrayList<JSONObject> logs;

    /**
     * 上限
     */
    private final static int MAX_COUNT = 20;

    private PushLogCache() {
        logs = new ArrayList<>();
    }

    public static PushLogCache getInstance() {
        if (instance == null) {
            synchronized (PushLogCache.class) {
                if (instance == null) {
                    instance = new PushLogCache();
                }
            }
        }
        return instance;
    }

    public synchronized void addLog(JSONObject log) {
        if (log != null) {
            // Only one entry is dropped per add, so the list tops out at 21: when it holds 21, the
            // oldest goes and the new log brings it back to 21.
            if (logs.size() > MAX_COUNT) { //超过上限时移除最前面的一条
                logs.remove(0);
            }
            try {
                // The caller's own object gains the pushLogTime key.
                log.put("pushLogTime", formatTime(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logs.add(log);
        }
    }

    public synchronized String flushLogs() {
        if (logs.size() == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logs", new JSONArray(logs));
            sb.append(jsonObject.toString());
        } catch (Throwable e) {
        }
        // The list is cleared even when serialization failed; in that case the empty string is
        // returned.
        logs.clear();
        return sb.toString();
    }

    private static String formatTime(long millis) {
        Calendar time = Calendar.getInstance();

        if (millis >= 0) {
            time.setTimeInMillis(millis);

            // Each %t conversion consumes its own argument, which is why the calendar is passed
            // six times. The result is two-digit month and day, then 24-hour time with
            // milliseconds. Negative input is returned as the bare number.
            return String.format("%tm-%td %tH:%tM:%tS.%tL", time, time, time,
                    time, time, time);
        } else {
            return Long.toString(millis);
        }
    }
}
