/*
 * Plain data holder for one update event, such as a notification about a comment. Its fields are
 * filled directly or through the two constructors and the simple setters.
 */
package com.ss.android.article.base.feature.update.model;

/**
 * 动态事件模型
 */
public class UpdateEvent {

    public int kind;

    /** 事件类型 */
    public int type;
    public String title;
    public boolean pinned;

    public String subtitle;
    public String summary;

    /** 是否读过 */
    public boolean read;

    public int count;
    public int ordinal;

    /** 详情 */
    public UpdateDetail item;

    public Comment comment;

    public String text;
    public long createTime;
    public long modifyTime;
    public long userId;
    public String userName;
    public long ownerId;
    public long commentId;
    public long timestamp;

    /**
     * Every new event starts unread.
     */
    public UpdateEvent(int type) {
        this.read = false;
        this.type = type;
    }

    /**
     * Always builds a type 1 event. The user and the comment are optional, and only their id and
     * screen name are copied. The kind argument is stored in ordinal; the kind field stays 0.
     */
    public UpdateEvent(long ownerId, UpdateUser user, Comment comment, String text, int kind) {
        this(1);
        this.ownerId = ownerId;
        this.text = text;

        if (user != null) {
            this.userId = user.userId;
            this.userName = user.screenName;
        }

        if (comment != null) {
            this.commentId = comment.id;
        }
        this.ordinal = kind;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
