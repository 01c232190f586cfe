/*
 * WeakHandler callback for an UpdateDetailPresenter that passes a newly posted comment on to
 * listeners through CallbackCenter, keyed by the detail's group id.
 */
package com.ss.android.article.base.feature.update.detail;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.article.base.feature.update.model.GroupInfo;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.newmedia.BaseAppData;

class UpdateMessageHandler implements WeakHandler.IHandler {
    final UpdateDetailPresenter presenter;

    UpdateMessageHandler(UpdateDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMsg(Message msg) {
        // Only message 1009 carrying a CommentModel passes, and only while the presenter's detail
        // has a group; any other message is dropped.
        if (msg.what != 1009 || !(msg.obj instanceof CommentModel) || presenter.detail == null || presenter.detail.group == null)
            return;
        CommentModel model = (CommentModel)msg.obj;
        GroupInfo group = presenter.detail.group;
        CallbackCenter.notifyCallback(BaseAppData.TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE, BaseAppData.TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE, Long.valueOf(group.groupId), model);
    }
}
