/*
 * Cancels, not dismisses, the mobile input dialog, so its cancel listener reports onCancel.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class CancelBindListener implements DialogInterface.OnClickListener {
    CancelBindListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
