/*
 * Used by onLogoutEvent when logout fails with error code 1037. After the password dialog
 * succeeds, it toasts a success message and retries the logout through the fragment's logout();
 * errors are ignored.
 */
package com.ss.android.account.activity;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.account.v2.callback.ResultCallback;
import com.ss.android.article.videp.R;

class PasswordSetCallback implements ResultCallback<Void> {
    final AccountSettingsFragment fragment;

    PasswordSetCallback(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void data) {
        ToastHelper.showToastById(fragment.getActivity(), R.string.account_set_password_success);
        fragment.logout();
    }

    @Override
    public void onError(int errorCode, String errorMessage, Object extra) {

    }
}
