/*
 * Dialog handler for deleting a comment: on any button press it removes the comment captured at
 * construction through the page, without checking which button was pressed.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.DialogInterface;

import com.ss.android.action.comment.model.CommentModel;

class DeleteDialogClickListener implements DialogInterface.OnClickListener {

    final DetailVideoContentView detailPage;

    final CommentModel item;

    DeleteDialogClickListener(final DetailVideoContentView detailPage, final CommentModel item) {
        this.detailPage = detailPage;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.detailPage.removeComment(this.item);
    }
}
