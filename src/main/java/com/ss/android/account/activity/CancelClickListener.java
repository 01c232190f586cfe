/*
 * Button handler that cancels the dialog rather than dismissing it, so any cancel listener
 * registered on the dialog runs too.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final AuthorizeActivity activity;

    CancelClickListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
