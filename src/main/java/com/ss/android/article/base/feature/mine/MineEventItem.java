/*
 * Holds one entry parsed from a JSON object. The entry is accepted only when both its name and its
 * open URL are present.
 */
package com.ss.android.article.base.feature.mine;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

public class MineEventItem {
    public String badgeUrl;
    public int badgePosition;
    public String iconUrl;
    public String name;
    public String openUrl;
    public String subDesc;
    public long updateTime;

    /**
     * If isValid fails, the parsed object is discarded and null is returned, so callers must
     * handle null. The badge_position and update_time fields become 0 when their keys are absent,
     * while the other string fields fall back to optString's default.
     */
    public static MineEventItem fromJson(JSONObject jobj) {
        MineEventItem item = null;
        if (!JsonUtils.isEmpty(jobj)) {
            MineEventItem parsed = new MineEventItem();
            parsed.name = jobj.optString("name");
            parsed.iconUrl = jobj.optString("icon_url");
            parsed.openUrl = jobj.optString("open_url");
            parsed.subDesc = jobj.optString("sub_desc");
            parsed.badgeUrl = jobj.optString("badge_url");
            parsed.badgePosition = jobj.optInt("badge_position");
            parsed.updateTime = jobj.optLong("update_time");
            if (parsed.isValid()) {
                item = parsed;
            }
        }
        return item;
    }

    /**
     * Requires both name and openUrl to be non-empty; all the other fields are optional.
     */
    private boolean isValid() {
        return (StringUtils.isEmpty(this.name) || StringUtils.isEmpty(this.openUrl)) ? false : true;
    }
}
