/*
 * Callback for the bind-mobile dialog: confirm refreshes the current account through
 * AccountManager, using the fragment's activity reached through the click listener's owner; cancel
 * does nothing.
 */
package com.ss.android.article.base.feature.user.account;

import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountDialogs;

class BindMobileDialogCallback implements AccountDialogs.DialogCallback {
    final BindMobileClickListener owner;

    BindMobileDialogCallback(BindMobileClickListener bindMobileClickListener) {
        this.owner = bindMobileClickListener;
    }

    @Override
    public void onConfirm() {
        AccountManager.getInstance().refreshAccount(this.owner.owner.getActivity());
    }

    @Override
    public void onCancel() {
    }
}
