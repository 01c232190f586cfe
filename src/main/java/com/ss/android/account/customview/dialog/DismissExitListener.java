/*
 * Cancel button of the exit-password prompt; it only dismisses, calling no callback and logging
 * nothing.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class DismissExitListener implements DialogInterface.OnClickListener {
    DismissExitListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
