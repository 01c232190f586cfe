/*
 * Callback-center listener that forwards a comment added elsewhere to the fragment. It acts only
 * when the event type matches and the event's group id equals the fragment's isAdShown value.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

class ActionEventListener implements EventListener {
    final ArticleDetailFragment fragment;

    ActionEventListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... args) {
        // args must hold the event type, a Long group id and a CommentModel, in that order; any
        // other event type falls through and returns null.
        if (((CallbackCenter.ThemeEventType) args[0]) == BaseAppData.TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE) {
            long groupId = ((Long) args[1]).longValue();
            CommentModel commentModel = (CommentModel) args[2];
            if (groupId == this.fragment.isAdShown) {
                this.fragment.onCommentChanged(commentModel);
            }
        }
        return null;
    }
}
