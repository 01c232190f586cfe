/*
 * Click listener for a confirm view in a custom feedback dialog: it closes the dialog and then
 * passes the builder's own current choice field back to the builder.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {

    final FeedbackDialogBuilder.FeedbackDialogHolder dialog;

    final Context context;

    final FeedbackDialogBuilder dialogHelper;

    DialogConfirmClickListener(FeedbackDialogBuilder dialogHelper, FeedbackDialogBuilder.FeedbackDialogHolder dialog, Context context) {
        this.dialogHelper = dialogHelper;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling handleChoice, so any dialog or activity that handleChoice opens
        // does not appear under this one.
        dialog.dismiss();
        dialogHelper.handleChoice(context, dialogHelper.choice);
    }
}
