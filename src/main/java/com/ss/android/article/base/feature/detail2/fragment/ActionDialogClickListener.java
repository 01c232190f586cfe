/*
 * Dialog button handler that deletes one comment: whichever button is pressed, it passes the
 * comment captured at construction to the fragment's deleteComment.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.DialogInterface;

import com.ss.android.action.comment.model.CommentModel;

class ActionDialogClickListener implements DialogInterface.OnClickListener {
    final CommentModel action;
    final ArticleDetailFragment fragment;

    ActionDialogClickListener(ArticleDetailFragment fragment, CommentModel commentModel) {
        this.fragment = fragment;
        this.action = commentModel;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so any button wired to this listener deletes the comment.
        this.fragment.deleteComment(this.action);
    }
}
