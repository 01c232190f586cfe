/*
 * Handles a tap on the account entry of the settings screen by branching on the activity's account
 * manager. A logged-in user goes to the account page, with extras marking the settings page as the
 * source, and anyone else gets the login dialog instead.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Intent;
import android.view.View;

import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.customview.dialog.AccountLoginDialog;

class AccountEntryClickListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    AccountEntryClickListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.accountManager.isLogin()) {
            Intent intent = new Intent(this.activity, AccountActivity2.class);
            intent.putExtra("use_anim", true);
            intent.putExtra("use_swipe", true);
            intent.putExtra("from", "mine_setting_page");
            this.activity.startActivity(intent);
            // The return keeps the login dialog from also opening for a logged-in user.
            return;
        }
        this.activity.accountManager.showLoginDialog(this.activity, AccountLoginDialog.Source.SIGN_IN, AccountLoginDialog.Position.MINE_TAB);
    }
}
