/*
 * Passes a click on the third-party link to the listener, with the dialog and 0 as the button;
 * there is no null check.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;
import android.view.View;

class ThirdPartyClickListener implements View.OnClickListener {
    final MobileNumInputDialog dialog;
    final DialogInterface.OnClickListener listener;

    ThirdPartyClickListener(MobileNumInputDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(dialog, 0);
    }
}
