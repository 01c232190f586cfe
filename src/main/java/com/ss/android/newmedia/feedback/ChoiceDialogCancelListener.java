/*
 * Cancel callback for a choice dialog: it reports the cancel to the dialog builder as choice -1,
 * apart from the 0, 1 and 2 the button listeners send.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class ChoiceDialogCancelListener extends DialogCallbacks.NoOpDialogCallbacks {
    final FeedbackDialogBuilder dialogHelper;
    final Context context;

    ChoiceDialogCancelListener(FeedbackDialogBuilder dialogHelper, Context context) {
        this.dialogHelper = dialogHelper;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reuses the context captured at construction, not the dialog, so handleChoice gets the
        // same context as the button listeners.
        this.dialogHelper.handleChoice(context, -1);
    }
}
