/*
 * Cancel button of the set-password dialog. It logs exit_password_setting_cancel before dismissing
 * and never calls the caller's ResultCallback, so the caller sees neither success nor error.
 */
package com.ss.android.account.customview.dialog;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitPasswordCancelListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ExitPasswordCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AccountDialogs.sendEvent(activity, "exit_password_setting_cancel");
        dialogInterface.dismiss();
    }
}
