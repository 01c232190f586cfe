/*
 * Logs change_password and shows a confirmation dialog whose message is filled with the mobile
 * platform's screen name. Only the positive button goes on, through ChangePasswordConfirmListener,
 * to mobile verification; the negative button has a null listener, so it only closes the dialog.
 */
package com.ss.android.article.base.feature.user.account;

import android.view.View;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.account.user.PlatformAccount;

class ChangePasswordClickListener implements View.OnClickListener {
    final AccountSettingFragment owner;

    ChangePasswordClickListener(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.logEvent("change_password");
        SSAlertDialog.Builder dialog = AppData.getInstance().newAlertDialogBuilder(this.owner.getActivity());
        dialog.setTitle(R.string.modify_password_dlg_title);
        dialog.setMessage(this.owner.getString(R.string.change_password_confirm, new Object[]{PlatformAccount.MOBILE.screenName}));
        dialog.setNegativeButton(R.string.ss_cancel, null);
        dialog.setPositiveButton(R.string.ss_confirm, new ChangePasswordConfirmListener(this));
        // A cancelable dialog can also be closed with back, which runs neither button listener.
        dialog.setCancelable(true);
        dialog.show();
    }
}
