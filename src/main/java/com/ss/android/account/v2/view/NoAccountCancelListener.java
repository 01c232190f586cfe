/*
 * Negative button of the no-account dialog. It only dismisses, and that dialog has no cancel
 * listener, so no event is reported.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class NoAccountCancelListener implements DialogInterface.OnClickListener{
    final PasswordLoginFragment fragment;

    NoAccountCancelListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
