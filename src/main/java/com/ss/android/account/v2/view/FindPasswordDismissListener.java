/*
 * Cancel listener of the find-password dialog. A back press or the negative button's cancel()
 * reports login_pop_cancel through the presenter; a plain dismiss() does not.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

class FindPasswordDismissListener implements DialogInterface.OnCancelListener{
    final PasswordLoginFragment fragment;

    FindPasswordDismissListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.reportEvent("login_pop_cancel");
    }
}
