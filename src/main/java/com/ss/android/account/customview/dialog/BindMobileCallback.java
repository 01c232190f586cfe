/*
 * Receives the result of submitting the auth code in the bind flow and closes or marks the dialogs
 * to match.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.account.v2.callback.ResultCallback;

class BindMobileCallback implements ResultCallback<Void> {
    final BindMobileClickListener clickListener;
    final DialogInterface dialog;
    final AuthCodeInputDialog view;

    BindMobileCallback(BindMobileClickListener listener, DialogInterface dialogInterface, AuthCodeInputDialog codeDialog) {
        clickListener = listener;
        dialog = dialogInterface;
        view = codeDialog;
    }

    /**
     * On success it closes both the code dialog and the mobile input dialog held by the click
     * listener, then reports onConfirm.
     */
    @Override
    public void onSuccess(Void result) {
        AccountDialogs.sendEvent(clickListener.activity, "binding_mobile_abandon_success");
        dialog.dismiss();
        clickListener.dialog.dismiss();
        if (clickListener.callback != null) {
            clickListener.callback.onConfirm();
        }
    }

    /**
     * Error 1202 or 1203 marks the code field and 1012 marks the password field. Every error, in
     * any branch, also toasts errorMessage, and nothing is dismissed, so the user can retry.
     */
    @Override
    public void onError(int errorCode, String errorMessage, Object data) {
        if (errorCode == 1202 || errorCode == 1203) {
            view.showInputError();
        } else if (errorCode == 1012) {
            view.showPasswordError();
        }
        view.showToast(errorMessage);
    }
}
