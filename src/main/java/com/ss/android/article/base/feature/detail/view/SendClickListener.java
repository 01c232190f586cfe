/*
 * Publish-button handler. It runs submitOrLogin, so clicks pass the same interaction and length
 * checks as any other submit.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final CommentDialog commentDialog;
    
    SendClickListener(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }
    
    @Override
    public void onClick(View v) {
        this.commentDialog.submitOrLogin();
    }
}
