/*
 * Negative button of the find-password dialog. It calls cancel() rather than dismiss(), so the
 * dialog's cancel listener fires and reports login_pop_cancel.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class FindPasswordCancelListener implements DialogInterface.OnClickListener{
    final PasswordLoginFragment fragment;

    FindPasswordCancelListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
