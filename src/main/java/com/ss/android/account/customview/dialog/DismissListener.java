/*
 * When the attached dialog closes, cancels the resend request of the given dialog's presenter.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final MobileNumInputDialog dialog;

    DismissListener(MobileNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        dialog.presenter.cancelResend();
    }
}
