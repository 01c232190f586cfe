/*
 * Dialog button listener for a retry button; like ChoiceOneClickListener it reports choice 1 to
 * the builder with the stored context, whichever button index arrives.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.DialogInterface;

class ChoiceOneRetryClickListener implements DialogInterface.OnClickListener {
    final FeedbackDialogBuilder dialogHelper;
    final Context context;

    ChoiceOneRetryClickListener(FeedbackDialogBuilder dialogHelper, Context context) {
        this.dialogHelper = dialogHelper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogHelper.handleChoice(context, 1);
    }
}
