/*
 * Describes the group (article) an update points to: ids, aggregation type, title, thumbnail and
 * media type, built from a JSON object by fromJson. openGroup takes a parsed GroupInfo and opens a
 * detail page through the DetailRouter service obtained from ServiceManager. It does so only when
 * the item type maps to ARTICLE; all other item types, and values ItemType cannot map, do nothing.
 */
package com.ss.android.article.base.feature.update.model;

import android.content.Context;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.model.ItemType;

import org.json.JSONObject;

/**
 * 群组信息
 */
public class GroupInfo {

    /** 群组id */
    public final long groupId;

    /** 类型 */
    public final int aggrType;

    /** itemId信息 */
    public final long itemId;

    /** 标题 */
    public String title;

    /** item类型 */
    public int itemType;

    /** 缩略图 */
    public String thumbUrl;

    /** 媒体类型 */
    public int mediaType;

    public GroupInfo(long groupId, long itemId, int at) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = at;
    }

    /**
     * Always succeeds; absent keys leave 0 or empty text.
     */
    public boolean parseJson(JSONObject jsonObject) {
        itemType = jsonObject.optInt("item_type");
        title = jsonObject.optString("title");
        thumbUrl = jsonObject.optString("thumb_url");
        mediaType = jsonObject.optInt("media_type");

        return true;
    }

    public static GroupInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A group must have a positive group_id; item_id and aggr_type default to 0 when
            // missing.
            long gi = jsonObject.optLong("group_id");
            if (gi > 0) {
                long itemId = jsonObject.optLong("item_id");
                int at = jsonObject.optInt("aggr_type");
                GroupInfo groupInfo = new GroupInfo(gi, itemId, at);
                if (groupInfo.parseJson(jsonObject)) {
                    return groupInfo;
                }
            }
        }

        return null;
    }

    /**
     * Silently returns on a null context or group. The position and isFromUpdate values are passed
     * unchanged to the router.
     */
    public static void openGroup(Context context, GroupInfo groupInfo,
            String position, boolean isFromUpdate) {
        if (context == null || groupInfo == null) {
            return;
        }

        // An item type that ItemType cannot map yields null, and nothing is opened.
        ItemType type = ItemType.fromValue(groupInfo.itemType);
        if (type == null) {
            return;
        }

        switch (type) {
            case ARTICLE:
                DetailRouter router = ServiceManager.get(DetailRouter.class);
                router.openDetail(context, groupInfo.groupId, groupInfo.itemId, groupInfo.aggrType, position, isFromUpdate);
                break;
            default:
                break;
        }
    }

    /**
     * Media type 2 is the only value treated as video.
     */
    public boolean isVideo() {
        return mediaType == 2;
    }
}
