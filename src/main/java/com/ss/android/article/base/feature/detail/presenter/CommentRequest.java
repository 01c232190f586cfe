/*
 * Carries one comment-page request's parameters into CommentFetchTask. Its mutable fields
 * (commentList, tabs, commentsCount, errorCode) carry the results back out through the handler
 * message.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.model.FeedItem;

public class CommentRequest {

    public final int listType;
    public final int offset;
    public final int count;
    public final long groupId;
    public final FeedItem article;
    public final int tabIndex;
    public final long topCommentId;
    
    public CommentListState commentList;
    public String[] tabs;
    public int commentsCount;
    public int errorCode;
    
    public CommentRequest(int type, FeedItem article, int tabIndex, int offset, int count, long topCommentId) {
        this.listType = type;
        this.offset = offset;
        this.count = count;
        // article must be non-null, since its groupId is read here.
        this.groupId = article.groupId;
        this.article = article;
        // Clamps the tab index to 0 or 1, so -3 gives 0 and 5 gives 1.
        this.tabIndex = Math.min(1, Math.max(0, tabIndex));
        this.topCommentId = topCommentId;
    }

    /**
     * Example: groupId 123, tabIndex 1 and listType 0 give "123_1_0". offset and count are not
     * part of the key, so all pages of one tab share it.
     */
    public String cacheKey() {
        StringBuilder key = new StringBuilder();
        key.append(groupId).append('_').append(tabIndex).append('_').append(listType);
        
        return key.toString();
    }
}
