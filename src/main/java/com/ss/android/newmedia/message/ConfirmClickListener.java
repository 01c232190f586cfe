/*
 * Forwards a click on the dialog's confirm button to the dialog's stored DialogInterface listener
 * as BUTTON_POSITIVE, and does nothing when no listener is set.
 */
package com.ss.android.newmedia.message;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final NotifyHelper.NotifyDialog dialog;
    ConfirmClickListener(NotifyHelper.NotifyDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if (dialog.clickListener != null) {
            dialog.clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
