/*
 * Turns cancellation of the mobile input dialog into the caller's DialogCallback.onCancel, doing
 * nothing when no callback was given.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

final class DialogCancelCallbackListener implements DialogInterface.OnCancelListener {
    final AccountDialogs.DialogCallback callback;

    DialogCancelCallbackListener(AccountDialogs.DialogCallback dialogCallback) {
        callback = dialogCallback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
