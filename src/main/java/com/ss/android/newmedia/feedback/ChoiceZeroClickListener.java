/*
 * Dialog button listener that reports choice 0 to the feedback dialog builder, passing the stored
 * context and ignoring the button index it receives.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.DialogInterface;

class ChoiceZeroClickListener implements DialogInterface.OnClickListener {
    final FeedbackDialogBuilder dialogHelper;
    final Context context;

    ChoiceZeroClickListener(FeedbackDialogBuilder dialogHelper, Context context) {
        this.dialogHelper = dialogHelper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogHelper.handleChoice(context, 0);
    }
}
