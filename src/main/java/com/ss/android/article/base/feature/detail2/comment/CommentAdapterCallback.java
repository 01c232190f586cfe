/*
 * Forwards each event a comment row raises to the owning DetailCommentAdapter's handleAction,
 * passing the argument array through and returning its result.
 */
package com.ss.android.article.base.feature.detail2.comment;

import com.ss.android.common.callback.EventListener;

class CommentAdapterCallback implements EventListener {
    final CommentAdapter adapter;

    CommentAdapterCallback(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object onCallback(Object... args) {
        return adapter.callback.handleAction(args);
    }
}
