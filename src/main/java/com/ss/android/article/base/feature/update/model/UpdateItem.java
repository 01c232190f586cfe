/*
 * Base class for update entries. It holds the fields every update shares plus an UpdateItemInfo
 * with display state: cell type, reason, cursor, like users, comments and limits. The id is fixed
 * at construction and mirrored into extra.id. Subclasses call parseJson first so that cellType is
 * known before they parse their own fields. copyFrom copies the shared fields but not extra, whose
 * lists the holders read directly.
 */
package com.ss.android.article.base.feature.update.model;

import com.ss.android.common.DetailEventUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态条目基类
 */
public abstract class UpdateItem {

    /** 条目id */
    public final long id;

    /** 条目id字符串 */
    protected final String idString;

    /** 设备类型 */
    public int deviceType;

    /** 设备型号 */
    public String deviceModel;

    /** 事件描述 */
    public String actionDesc;

    /** 消息内容 */
    public String content;

    /** 类型 */
    public int type;

    /** 显示状态 */
    public UpdateItemInfo extra = new UpdateItemInfo();

    /** 群组信息 */
    public GroupInfo group;

    /** 用户信息 */
    public UpdateUser user;

    /** 创建时间 */
    public long createTime;

    /** 同步时间 */
    public long syncTime;

    /** 修改时间 */
    public long modifyTime;

    /** 是否为PGC作者 */
    public boolean isPgcAuthor;

    /** 构造器 */
    protected UpdateItem(long id) {
        this.id = id;
        extra.id = id;
        // Ids of zero or below give an empty id string.
        this.idString = id > 0 ? String.valueOf(id) : "";
    }

    /** 获取id字符串 */
    public String getIdString() {
        return idString;
    }

    /** 解析json */
    protected boolean parseJson(JSONObject jsonObject) {
        extra.cursor = jsonObject.optLong("cursor");
        extra.reason = jsonObject.optString("reason");
        // cell_type defaults to 1, so a payload without it is parsed as a detail.
        extra.cellType = jsonObject.optInt("cell_type", 1);
        createTime = jsonObject.optLong("create_time");
        type = jsonObject.optInt("type");
        content = jsonObject.optString("content");
        actionDesc = jsonObject.optString("action_desc");
        deviceType = jsonObject.optInt("device_type");
        deviceModel = jsonObject.optString("device_model");
        // user and group become null when their objects are missing or fail their own checks.
        user = UpdateUser.fromJson(jsonObject.optJSONObject("user"), false);
        group = GroupInfo.fromJson(jsonObject.optJSONObject("group"));
        modifyTime = jsonObject.optLong("modify_time");
        isPgcAuthor = DetailEventUtils.optBoolean(jsonObject, "is_pgc_author", false);

        // A missing or non-positive modify_time falls back to create_time.
        if (modifyTime <= 0) {
            modifyTime = createTime;
        }

        return true;
    }

    /** 复制 */
    protected void copyFrom(UpdateItem item) {
        if (item != null && item != this) {
            createTime = item.createTime;
            user = item.user;
            group = item.group;
            type = item.type;
            content = item.content;
            actionDesc = item.actionDesc;
            deviceType = item.deviceType;
            deviceModel = item.deviceModel;
            modifyTime = item.modifyTime;
            isPgcAuthor = item.isPgcAuthor;
            if (syncTime < item.syncTime) {
                syncTime = item.syncTime;
            }
        }
    }

    /**
     * 动态显示状态
     */
    public static class UpdateItemInfo {

        /** 类型 */
        public int cellType;

        /** 推荐理由 */
        public String reason;

        /** 点赞用户 */
        public final List<UpdateUser> diggUsers = new ArrayList<>();

        /** 评论列表 */
        public final List<Comment> comments = new ArrayList<>();

        /** 显示点赞数 */
        public int diggLimit;

        /** 显示评论数 */
        public int visibleCommentCount;

        public long cursor;

        /** The item's id. */
        public long id;
    }
}
