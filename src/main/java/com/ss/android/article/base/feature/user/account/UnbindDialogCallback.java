/*
 * Dialog callback held directly by the fragment: confirm refreshes the current account through
 * AccountManager with the fragment's activity; cancel does nothing.
 */
package com.ss.android.article.base.feature.user.account;

import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountDialogs;

class UnbindDialogCallback implements AccountDialogs.DialogCallback {
    final AccountSettingFragment owner;

    UnbindDialogCallback(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onConfirm() {
        AccountManager.getInstance().refreshAccount(this.owner.getActivity());
    }

    @Override
    public void onCancel() {
    }
}
