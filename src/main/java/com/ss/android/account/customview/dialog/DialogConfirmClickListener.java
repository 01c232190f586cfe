/*
 * Click handler for an AuthCodeInputDialog. It asks the dialog's presenter to resend the code,
 * then forwards the click, with which set to 0, to the dialog's own listener if one is set.
 */
package com.ss.android.account.customview.dialog;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
    final AuthCodeInputDialog dialog;

    DialogConfirmClickListener(AuthCodeInputDialog inputDialog) {
        dialog = inputDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.presenter.resendCode(true);
        if (dialog.clickListener != null) {
            dialog.clickListener.onClick(dialog, 0);
        }
    }
}
