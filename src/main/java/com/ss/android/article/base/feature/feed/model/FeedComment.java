/*
 * Parses one comment entry from JSON into public fields and reports whether it is complete.
 */
package com.ss.android.article.base.feature.feed.model;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONObject;

public class FeedComment {
    public String userName;
    public long userId;
    public long id;
    public String text;

    public boolean parseFromJson(JSONObject object) {
        if (object == null) {
            return false;
        }

        userName = object.optString("user_name");
        userId = object.optLong("user_id");
        id = object.optLong("id");
        text = object.optString("text");

        // Absent keys give an empty string or 0, so any missing field rejects the entry; for
        // example, a comment with no user_id returns false.
        if (StringUtils.isEmpty(userName) || userId == 0 || id == 0 || StringUtils.isEmpty(text)) {
            return false;
        }

        return true;
    }

}
