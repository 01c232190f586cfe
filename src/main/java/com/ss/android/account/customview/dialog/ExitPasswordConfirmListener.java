/*
 * Confirm button of the exit-password prompt. It logs the confirm event, dismisses the prompt,
 * then opens the set-password dialog with the same activity and callback. The callback is answered
 * only from that later dialog.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.account.v2.callback.ResultCallback;

final class ExitPasswordConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ResultCallback callback;

    ExitPasswordConfirmListener(Activity activity, ResultCallback resultCallback) {
        this.activity = activity;
        callback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AccountDialogs.sendEvent(activity, "exit_password_pop_confirm");
        dialogInterface.dismiss();
        AccountDialogs.showSetPasswordDialog(activity, callback);
    }
}
