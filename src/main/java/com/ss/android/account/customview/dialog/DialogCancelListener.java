/*
 * Forwards a cancel of the dialog it is attached to onto the dialog given at construction.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogInterface dialog;

    DialogCancelListener(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.cancel();
    }
}
