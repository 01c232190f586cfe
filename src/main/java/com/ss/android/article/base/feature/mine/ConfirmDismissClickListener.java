/*
 * Dialog button handler that closes the dialog first and only then hands control to the feedback
 * dialog's onConfirm.
 */
package com.ss.android.article.base.feature.mine;

import android.content.DialogInterface;

class ConfirmDismissClickListener implements DialogInterface.OnClickListener {
    final FeedbackDialog feedbackDialog;

    ConfirmDismissClickListener(FeedbackDialog feedbackDialog) {
        this.feedbackDialog = feedbackDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.feedbackDialog.onConfirm();
    }
}
