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
     * Returns null for an empty object or when name or open_url is empty; other fields default
     * through opt.
     */
    public static MineEventItem fromJson(JSONObject jobj) {
        MineEventItem item = null;
        if (!JsonUtils.isEmpty(jobj)) {
            MineEventItem item2 = new MineEventItem();
            item2.name = jobj.optString("name");
            item2.iconUrl = jobj.optString("icon_url");
            item2.openUrl = jobj.optString("open_url");
            item2.subDesc = jobj.optString("sub_desc");
            item2.badgeUrl = jobj.optString("badge_url");
            item2.badgePosition = jobj.optInt("badge_position");
            item2.updateTime = jobj.optLong("update_time");
            if (item2.isValid()) {
                item = item2;
            }
        }
        return item;
    }

    private boolean isValid() {
        // An item is valid only when both name and openUrl are non-empty.
        return (StringUtils.isEmpty(this.name) || StringUtils.isEmpty(this.openUrl)) ? false : true;
    }
}
