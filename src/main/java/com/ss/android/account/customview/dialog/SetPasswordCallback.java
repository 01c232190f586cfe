/*
 * Receives the result of submitting the code and new password from the set-password dialog, and
 * relays it to the caller's ResultCallback.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.account.v2.callback.ResultCallback;

class SetPasswordCallback implements ResultCallback<Void> {
    final SetPasswordConfirmListener listener;
    final DialogInterface dialog;
    final AuthCodeInputDialog view;

    SetPasswordCallback(SetPasswordConfirmListener confirmListener, DialogInterface dialogInterface, AuthCodeInputDialog codeDialog) {
        listener = confirmListener;
        dialog = dialogInterface;
        view = codeDialog;
    }

    /**
     * On success it logs the event, dismisses the code dialog, then passes the Void result on to
     * the caller.
     */
    @Override
    public void onSuccess(Void result) {
        AccountDialogs.sendEvent(listener.activity, "exit_password_setting_success");
        dialog.dismiss();
        if (listener.callback != null) {
            listener.callback.onSuccess(result);
        }
    }

    /**
     * Same field mapping as the bind flow: 1202 or 1203 marks the code, 1012 marks the password,
     * and any other code only toasts. Unlike the bind flow, the error is also forwarded to the
     * caller, and nothing is dismissed.
     */
    @Override
    public void onError(int errorCode, String errorMessage, Object data) {
        if (errorCode == 1202 || errorCode == 1203) {
            view.showInputError();
        } else if (errorCode == 1012) {
            view.showPasswordError();
        }
        view.showToast(errorMessage);
        if (listener.callback != null) {
            listener.callback.onError(errorCode, errorMessage, data);
        }
    }
}
