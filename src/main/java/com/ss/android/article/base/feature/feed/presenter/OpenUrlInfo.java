/*
 * Holds a name and an open URL read from the JSON keys name and open_url.
 */
package com.ss.android.article.base.feature.feed.presenter;

import org.json.JSONObject;

public class OpenUrlInfo {

    public String name;

    public String openUrl;

    public void parseJson(JSONObject json) {
        name = json.optString("name");

        openUrl = json.optString("open_url");
    }
}
