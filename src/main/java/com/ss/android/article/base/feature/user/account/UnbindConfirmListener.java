/*
 * Handles the positive button of the unbind dialog. It logs "unbond_last_confirm" through the
 * fragment, then opens the bind-mobile dialog, whose result goes to an UnbindResultListener that
 * reaches the fragment through this listener's field.
 */
package com.ss.android.article.base.feature.user.account;

import android.content.DialogInterface;

import com.ss.android.account.customview.dialog.AccountDialogs;

class UnbindConfirmListener implements DialogInterface.OnClickListener {

    final AccountSettingFragment fragment;

    UnbindConfirmListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.logPageAndLoginEvent("unbond_last_confirm");
        AccountDialogs.showBindMobileDialog(fragment.getActivity(), new UnbindResultListener(this));
    }
}
