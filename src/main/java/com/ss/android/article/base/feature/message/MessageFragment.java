package com.ss.android.article.base.feature.message;

import com.ss.android.article.base.feature.app.constants.ArticleUrls;

/**
 * The comment and praise notices: comments, replies, diggs, follows and shares; with message type
 * flag 1 only the praise.
 */
public class MessageFragment extends CommentMessageFragment {

    public void addMessageTypeFlag(int flag) {
        messageTypeFlags |= flag;
    }

    @Override
    protected String getListUrl() {
        return ArticleUrls.MSG_LIST;
    }
}
