/*
 * Dialog item listener built by CommentActionListener.canDelete for its single copy option;
 * choosing it puts the comment's content on the clipboard through ClipboardCompat with an empty
 * label.
 */
package com.ss.android.article.base.feature.update.detail;

import android.content.DialogInterface;

import com.bytedance.common.utility.clipboard.ClipboardCompat;

class CopyCommentDialogListener implements DialogInterface.OnClickListener {
    final CommentActionListener listener;
    final com.ss.android.article.base.feature.update.model.Comment comment;

    CopyCommentDialogListener(CommentActionListener commentListener, com.ss.android.article.base.feature.update.model.Comment comment) {
        listener = commentListener;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored because the dialog lists one item; a null comment copies nothing.
        if (comment != null) {
            ClipboardCompat.setText(listener.presenter.context, "", comment.content);
        }
    }
}
