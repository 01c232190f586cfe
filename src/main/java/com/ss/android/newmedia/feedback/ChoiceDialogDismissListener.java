/*
 * Dialog callback that, like ChoiceDialogCancelListener, reacts only to onCancel and reports it to
 * the builder as choice -1; its other callbacks come from the no-op base.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class ChoiceDialogDismissListener extends DialogCallbacks.NoOpDialogCallbacks {
    final FeedbackDialogBuilder dialogHelper;
    final Context context;

    ChoiceDialogDismissListener(FeedbackDialogBuilder dialogHelper, Context context) {
        this.dialogHelper = dialogHelper;
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialogHelper.handleChoice(context, -1);
    }
}
