/*
 * Negative-button handler for the interaction-disabled alert. It only dismisses the alert and
 * leaves the comment dialog open.
 */
package com.ss.android.article.base.feature.detail.view;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CommentDialog commentDialog;
    
    DismissDialogListener(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
