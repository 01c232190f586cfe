/*
 * Cancel button of the confirm-bind dialog; cancelling runs that dialog's cancel listener, unlike
 * a plain dismiss.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class CancelConfirmListener implements DialogInterface.OnClickListener {
    CancelConfirmListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
