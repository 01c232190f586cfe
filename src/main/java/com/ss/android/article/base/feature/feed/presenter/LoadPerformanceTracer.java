/*
 * Builds a JSON load report from the timing and error fields of an ArticleQueryObj; it only builds
 * and debug-logs it, and the caller decides what to do with it.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadPerformanceTracer {
    /**
     * Returns null when context or queryObj is null, startTime is not positive, or neither
     * netRequestTime nor localLoadTime is above 0. For example, startTime 1000, now 1800,
     * netRequestTime 300 and localLoadTime -1 give {"net_request_time":300,"total_time":800}.
     */
    public static JSONObject buildLoadStatus(Context context, ArticleQueryObj queryObj) {
        JSONObject osb = null;
        if (context != null) {
            if (queryObj != null && queryObj.startTime > 0) {
                if (queryObj.netRequestTime > 0 || queryObj.localLoadTime > 0) {
                    try {
                        long totalTime = System.currentTimeMillis() - queryObj.startTime;
                        osb = new JSONObject();
                        if (queryObj.netRequestTime > 0) {
                            osb.put("net_request_time", queryObj.netRequestTime);
                        }
                        if (queryObj.localLoadTime > 0) {
                            osb.put("local_load_time", queryObj.localLoadTime);
                        }
                        osb.put("total_time", totalTime);
                        // Null or empty error strings are left out rather than written as blank
                        // values.
                        if (!StringUtils.isEmpty(queryObj.exception)) {
                            osb.put("exception", queryObj.exception);
                        }
                        if (!StringUtils.isEmpty(queryObj.exceptionMsg)) {
                            osb.put("exception_msg", queryObj.exceptionMsg);
                        }
                        if (!StringUtils.isEmpty(queryObj.errorIp)) {
                            osb.put("error_ip", queryObj.errorIp);
                        }
                        if (Logger.debug()) {
                            Logger.d("Performance", "PerformanceTraceUtils.sendLoadStatusEvent:" + osb.toString());
                        }
                    } catch (JSONException e) {
                        // On a JSON failure the partly filled object is still returned.
                        e.printStackTrace();
                    }
                }
            }
        }
        return osb;
    }
}
