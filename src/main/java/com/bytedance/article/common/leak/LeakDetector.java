package com.bytedance.article.common.leak;

import com.bytedance.article.common.monitor.MonitorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports, for a scene that is left, how many watched objects have outlived a leak detection.
 */
public class LeakDetector {
    private static final LeakDetector sInstance = new LeakDetector();

    public static LeakDetector getInstance() {
        return sInstance;
    }

    public void watch(String scene) {
        int leaked = ReferenceMonitor.getLeakedObjects().size();
        if (leaked == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("scene", scene);
            data.put("leak_count", leaked);
        } catch (JSONException e) {
            return;
        }
        MonitorUtils.monitorLog("memory_leak", data);
    }
}
