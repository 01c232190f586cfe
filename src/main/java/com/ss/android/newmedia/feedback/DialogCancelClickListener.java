/*
 * Click listener for a cancel view inside a custom feedback dialog; a click cancels the dialog
 * holder, which fires whatever cancel handling the holder has.
 */
package com.ss.android.newmedia.feedback;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {

    final FeedbackDialogBuilder dialogHelper;

    final FeedbackDialogBuilder.FeedbackDialogHolder dialog;

    DialogCancelClickListener(FeedbackDialogBuilder dialogHelper, FeedbackDialogBuilder.FeedbackDialogHolder dialog) {
        this.dialogHelper = dialogHelper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
