/*
 * Holds the configuration and cached state of one web-template panel cell parsed from JSON.
 * parseFields fills the fields, keeping the earlier template html, refresh time and data when the
 * JSON leaves them out. isValid checks the minimum needed to render, and isRefreshDue compares the
 * refresh interval with the time since the last refresh.
 */
package com.ss.android.article.base.feature.feed.model;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONObject;

public class FeedPanel {
    public long id;
    public String baseUrl;
    public String templateUrl;
    public String templateMd5 = "";
    public String templateHtml = "";
    public String dataUrl;
    public String dataCallback;
    public int cellHeight;

    public long lastRefreshTime;
    public int refreshInterval;

    public boolean visible = true;
    public boolean deleted;

    public boolean preload = false;
    /** The template html came from the cached cell, so it needn't be fetched again. */
    public boolean templateCached;

    public JSONObject data = new JSONObject();
    public boolean dataFlag;

    public void parseFields(JSONObject object) {
        try {
            id = object.optLong("id");
            baseUrl = object.optString("base_url");
            templateUrl = object.optString("template_url");
            templateMd5 = object.optString("template_md5");
            dataUrl = object.optString("data_url");
            dataCallback = object.optString("data_callback");

            cellHeight = object.optInt("cell_height");
            //ensure refresh interval >= 10s
            refreshInterval = Math.max(object.optInt("refresh_interval"), 10);

            deleted = object.optBoolean("is_deleted");

            //template html
            String temp = object.optString("template_html");
            if (!StringUtils.isEmpty(temp)) {
                templateHtml = temp;
            }

            //refresh last time
            temp = object.optString("last_timestamp");
            if (!StringUtils.isEmpty(temp)) {
                // Long.valueOf throws on non-numeric text; the catch below then logs it and skips
                // every field after this one, so data and dataFlag stay unchanged.
                long time = Long.valueOf(temp);
                if (time > 0) {
                    lastRefreshTime = time;
                }
            }

            //data
            temp = object.optString("data");
            if (!StringUtils.isEmpty(temp)) {
                data = new JSONObject(temp);
            }

            //data flag
            dataFlag = Boolean.valueOf(object.optString("data_flag"));

        } catch (Exception e) {
            Logger.e("Panel", "exception in extractFields " + e.toString());
        }
    }

    public boolean isValid() {
        return id > 0
                && TtUtils.isHttpUrl(templateUrl)
                && TtUtils.isHttpUrl(dataUrl)
                && !StringUtils.isEmpty(dataCallback)
                && cellHeight >= 0;
    }

    public boolean isRefreshDue() {
        // The interval is in seconds and the times are in milliseconds: with the minimum interval
        // of 10, a refresh is due once 10000 ms have passed since lastRefreshTime, and at once
        // while lastRefreshTime is still 0.
        return refreshInterval * 1000L <= System.currentTimeMillis() - lastRefreshTime;
    }

}
