/*
 * On show, it focuses the code field and opens the soft keyboard for it, then passes the event to
 * the dialog's own show listener if one is set.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

import com.ss.android.common.util.SoftKeyboardHelper;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AuthCodeInputDialog dialog;

    DialogShowListener(AuthCodeInputDialog inputDialog) {
        dialog = inputDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        SoftKeyboardHelper.focusAndShowKeyboard(dialog.inputEdit);
        if (dialog.showListener != null) {
            dialog.showListener.onShow(dialogInterface);
        }
    }
}
