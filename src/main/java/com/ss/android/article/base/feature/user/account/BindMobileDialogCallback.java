package com.ss.android.article.base.feature.user.account;

import com.ss.android.account.AccountManager2;
import com.ss.android.account.customview.dialog.AccountDialogs;

class BindMobileDialogCallback implements AccountDialogs.DialogCallback {
    final BindMobileClickListener owner;

    BindMobileDialogCallback(BindMobileClickListener bindMobileClickListener) {
        this.owner = bindMobileClickListener;
    }

    @Override
    public void onConfirm() {
        AccountManager2.getInstance().refreshAccount(this.owner.owner.getActivity());
    }

    @Override
    public void onCancel() {
    }
}
