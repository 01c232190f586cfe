/*
 * Calls cancelTasks on the dialog's presenter each time the dialog is dismissed, whichever button
 * or path closed it.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final AuthCodeInputDialog dialog;

    DialogDismissListener(AuthCodeInputDialog inputDialog) {
        dialog = inputDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.presenter.cancelTasks();
    }
}
