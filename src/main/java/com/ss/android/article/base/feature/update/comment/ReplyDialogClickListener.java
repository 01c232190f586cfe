/*
 * Handles a dialog click that deletes a reply. It logs a delete event whose position comes from
 * replyType, and any type other than 0, 1 or 3 gives "none". It then removes the comment from
 * forwardItem through itemMgr and starts a type 6 DeleteCommentThread with retries on. The local
 * removal comes first, so the list changes without waiting for the server, and the result goes to
 * itemMgr's handler.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateDetail;

class ReplyDialogClickListener implements DialogInterface.OnClickListener {
    final int replyType;
    final UpdateDetail forwardItem;
    final Comment comment;
    final UpdateItemMgr itemMgr;

    ReplyDialogClickListener(UpdateItemMgr reply, int replyType, UpdateDetail forward, Comment comment) {
        this.itemMgr = reply;
        this.replyType = replyType;
        this.forwardItem = forward;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String position = "none";
        switch (this.replyType) {
            case 0:
                position = "reply_update";
                break;
            case 1:
                position = "reply_profile";
                break;
            case 3:
                position = "reply_post";
                break;
        }
        this.itemMgr.logDeleteEvent(position);
        this.itemMgr.removeComment(this.forwardItem, this.comment.id);
        new DeleteCommentThread(this.itemMgr.context, this.itemMgr.handler, this.comment.id, 6, true).start();
    }
}
