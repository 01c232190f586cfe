/*
 * Handles taps on the mobile-number row in account settings. If the mobile platform is already
 * bound, it logs change_mobile and opens MobileActivity for a result with request code 100.
 * Otherwise it logs auth_mobile and shows the bind dialog, whose confirm button refreshes the
 * account.
 */
package com.ss.android.article.base.feature.user.account;

import android.view.View;

import com.ss.android.account.activity.mobile.MobileActivity;
import com.ss.android.account.customview.dialog.AccountDialogs;
import com.ss.android.account.user.PlatformAccount;

class BindMobileClickListener implements View.OnClickListener {
    final AccountSettingFragment owner;

    BindMobileClickListener(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.accountManager.isPlatformBound(PlatformAccount.MOBILE.name)) {
            this.owner.logEvent("change_mobile");
            MobileActivity.start(this.owner, 100);
            // Returning here keeps a bound account from also getting the bind dialog.
            return;
        }
        this.owner.logEvent("auth_mobile");
        AccountDialogs.showBindMobileDialog(this.owner.getActivity(), new BindMobileDialogCallback(this));
    }
}
