/*
 * Wraps an update item for display and copies its display state from item.extra when constructed.
 * The like-user and comment lists are the same list objects as in extra, so addComment or
 * addDiggUser on the item show up here. The reason, cursor, counts, limit and view type are values
 * copied once and do not follow later changes.
 */
package com.ss.android.article.base.feature.update.model;

import java.util.List;

/**
 * 动态容器
 */
public class UpdateHolder<T extends UpdateItem> {

    /** item id 字符串 */
    private final String idString;

    /** 动态条目详情 */
    public final T item;

    /** 最新点赞用户列表 */
    public final List<UpdateUser> diggUsers;

    /** 最新评论列表 */
    public final List<Comment> comments;

    /** 推荐理由 */
    public String reason;

    public int viewType = 1;

    /** 游标 */
    public long cursor;
    public int visibleCommentCount;
    public int diggLimit;

    /** 构造器 */
    public UpdateHolder(T item) {
        // Ids of zero or below give an empty id string.
        this.idString = item.id > 0 ? String.valueOf(item.id) : "";
        this.item = item;
        this.reason = item.extra.reason;
        this.cursor = item.extra.cursor;
        this.visibleCommentCount = item.extra.visibleCommentCount;
        this.diggLimit = item.extra.diggLimit;
        this.viewType = item.extra.cellType;

        this.diggUsers = item.extra.diggUsers;
        this.comments = item.extra.comments;
    }
}
