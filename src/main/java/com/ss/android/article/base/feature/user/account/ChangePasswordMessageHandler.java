/*
 * Handles the result message of a change-password request. Only a non-null LoginResult object is
 * handled, and only while the fragment still has an activity. Any such message dismisses the
 * progress dialog. Only what 10 with a PasswordResult object tells bindPresenter the password
 * changed and opens AccountLoginActivity with the CHANGE_PASSWORD action.
 */
package com.ss.android.article.base.feature.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.v2.view.AccountLoginActivity;

class ChangePasswordMessageHandler implements CallbackHandler.Callback {
    final AccountSettingFragment owner;

    ChangePasswordMessageHandler(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that fail these checks leave the progress dialog showing.
        if (msg.obj != null && this.owner.getActivity() != null && (msg.obj instanceof AccountApiClient.LoginResult)) {
            this.owner.dismissProgress();
            if (msg.what == 10 && (msg.obj instanceof AccountApiClient.PasswordResult)) {
                this.owner.bindPresenter.onPasswordChanged();
                Activity activity = this.owner.getActivity();
                // The activity is fetched again and null-checked before it is used to start the
                // login screen.
                if (activity != null) {
                    Intent intent = new Intent(this.owner.getActivity(), AccountLoginActivity.class);
                    intent.putExtra("extra_account_type", AccountLoginActivity.AccountAction.CHANGE_PASSWORD);
                    // Marks that the login screen was not opened by an app launch.
                    intent.putExtra("extra_prompted_by_launch", false);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
