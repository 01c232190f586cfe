/*
 * Cancel button of the give-up dialog; cancelling triggers BindDialogCancelListener, which also
 * cancels the mobile input dialog.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class CancelGiveUpListener implements DialogInterface.OnClickListener {
    CancelGiveUpListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
