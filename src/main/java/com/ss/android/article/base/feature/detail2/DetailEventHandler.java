/*
 * Listens for comment events from the callback center and, when a comment added from an update
 * belongs to this detail's group, hands the comment model to onItemSent.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

/**
 * Receive comment change event.
 */
class DetailEventHandler implements EventListener {

    final DetailVideoContentView detail;

    DetailEventHandler(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public Object onCallback(Object... params) {
        // Expects params laid out as event type, group id as a Long, then the CommentModel; other
        // event types are ignored, and the return value is always null.
        CallbackCenter.ThemeEventType type = (CallbackCenter.ThemeEventType) params[0];
        if (type == BaseAppData.TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE) {
            long groupId = (Long) params[1];
            CommentModel model = (CommentModel) params[2];
            if (groupId == detail.mGroupId) {
                detail.onItemSent(model);
            }
        }
        return null;
    }
}
