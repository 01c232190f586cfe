/*
 * Dialog callbacks that override only onCancel of the NoOpDialogCallbacks base; cancelling logs
 * unbond_last_cancel through the fragment.
 */
package com.ss.android.article.base.feature.user.account;

import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class UnbindCancelListener extends DialogCallbacks.NoOpDialogCallbacks {
    final AccountSettingFragment owner;

    UnbindCancelListener(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.logEvent("unbond_last_cancel");
    }
}
