package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.account.validation.InputUtils;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AuthCodeInputDialog dialog;

    DialogShowListener(AuthCodeInputDialog inputDialog) {
        dialog = inputDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The keyboard opens before the outer show listener runs, which may be null.
        InputUtils.showKeyboard(dialog.getContext(), dialog.inputEdit);
        if (dialog.showListener != null) {
            dialog.showListener.onShow(dialogInterface);
        }
    }
}
