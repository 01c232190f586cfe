/*
 * Positive-button handler for the interaction-disabled alert.
 */
package com.ss.android.article.base.feature.detail.view;

import android.content.DialogInterface;

class EnableCommentListener implements DialogInterface.OnClickListener {
    final CommentDialog commentDialog;
    
    EnableCommentListener(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Interaction is switched on before submitOrLogin runs again, so the retry passes the
        // check instead of reopening the alert.
        this.commentDialog.appData.setInteractiveEnabled(this.commentDialog.ownerActivity, Boolean.valueOf(true));
        this.commentDialog.submitOrLogin();
    }
}
