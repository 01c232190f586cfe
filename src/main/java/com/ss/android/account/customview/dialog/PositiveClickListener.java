/*
 * Turns a positive-button click into a dialog click with BUTTON_POSITIVE; a null listener makes
 * the click do nothing, and the dialog stays open.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final InputDialogBase dialog;
    final DialogInterface.OnClickListener listener;

    PositiveClickListener(InputDialogBase dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
