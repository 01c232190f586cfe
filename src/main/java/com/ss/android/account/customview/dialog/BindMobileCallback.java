package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.account.v2.callback.ResultCallback;

/**
 * Result of the bind submission. On success it closes both dialogs; on error both stay open.
 */
class BindMobileCallback implements ResultCallback<Void> {
    final BindMobileClickListener clickListener;
    final DialogInterface dialog;
    final AuthCodeInputDialog view;

    BindMobileCallback(BindMobileClickListener listener, DialogInterface dialogInterface, AuthCodeInputDialog codeDialog) {
        clickListener = listener;
        dialog = dialogInterface;
        view = codeDialog;
    }

    @Override
    public void onSuccess(Void result) {
        AccountDialogs.sendEvent(clickListener.activity, "binding_mobile_abandon_success");
        dialog.dismiss();
        // The underlying number input dialog is dismissed rather than cancelled, so onCancel is
        // never reported.
        clickListener.dialog.dismiss();
        if (clickListener.callback != null) {
            clickListener.callback.onConfirm();
        }
    }

    @Override
    public void onError(int i, String str, Object obj) {
        // 1202 and 1203 mark the code field and 1012 the password field; a toast is always shown.
        if (i == 1202 || i == 1203) {
            view.showInputError();
        } else if (i == 1012) {
            view.showPasswordError();
        }
        view.showToast(str);
    }
}
