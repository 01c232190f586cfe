/*
 * Button handler that cancels the clicked dialog instead of dismissing it, which also triggers the
 * dialog's cancel listener if one is set.
 */
package com.ss.android.account.activity;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {

    final AuthorizeActivity activity;

    DismissCancelListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
