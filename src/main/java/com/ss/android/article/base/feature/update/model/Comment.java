/*
 * Holds one comment in an update: its author, reply target, text, like state and time. It can also
 * stand for a plain hint row that carries only text. fromJson builds real comments and rejects any
 * entry without a positive id or a parsable user. The type value (1 for a comment, 2 for a hint)
 * is what MultiTypeAdapter reads through getDataType to choose a row layout.
 */
package com.ss.android.article.base.feature.update.model;

import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * 评论信息
 */
public class Comment implements MultiTypeAdapter.DataTyped {
    /** 评论id */
    public final long id;

    /** 评论id的字符串形式 */
    private final String idString;

    /** 评论时间 */
    public long createTime;

    /** 评论内容 */
    public String content;

    /** 评论发布者 */
    public UpdateUser user;

    /** 评论回复用户 */
    public UpdateUser replyUser;

    /** 回复的评论id */
    public long replyId;

    /** 评论点赞数 */
    public int diggCount;

    /** 用户评论是否被点赞 */
    public boolean userDigg;

    /** 用户是否为PGC作者 */
    public boolean isPgcAuthor;

    /** 显示类型：1 评论，2 提示 */
    private int type = 1;

    /** 提示文字 */
    public String text;

    public Comment(long id) {
        this.id = id;
        // Ids of zero or below get an empty id string.
        this.idString = id > 0 ? String.valueOf(id) : "";
    }

    /**
     * Hint rows carry id 0 and type 2, and only the text field is set.
     */
    public Comment(String hint) {
        this.text = hint;
        this.type = 2;
        this.id = 0;
        this.idString = "";
    }

    /**
     * Missing keys fall back to 0, empty text or false. The result only says whether a user object
     * was parsed, so fromJson drops comments that have no author.
     */
    private boolean parseJson(JSONObject jsonObject) {
        createTime = jsonObject.optLong("create_time");
        content = jsonObject.optString("content");
        user = UpdateUser.fromJson(jsonObject.optJSONObject("user"), false);
        replyUser = UpdateUser.fromJson(jsonObject.optJSONObject("reply_user"), false);
        replyId = jsonObject.optLong("reply_id");
        diggCount = jsonObject.optInt("digg_count", 0);
        userDigg = DetailEventUtils.optBoolean(jsonObject, "user_digg", false);
        isPgcAuthor = DetailEventUtils.optBoolean(jsonObject, "is_pgc_author", false);
        return user != null;
    }

    public static Comment fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // "id" wins when present, and otherwise "comment_id" is used. For example,
            // {"comment_id":42} yields id 42, while an entry with neither key yields 0 and is
            // rejected below.
            long id = jsonObject.has("id") ? jsonObject.optLong("id") : jsonObject.optLong("comment_id");

            if (id > 0) {
                Comment result = new Comment(id);
                if (result.parseJson(jsonObject)) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Returns the type boxed, so getDataType can pass it on as an Object key.
     */
    public Integer getType() {
        return type;
    }

    @Override
    public Object getDataType() {
        return getType();
    }
}
