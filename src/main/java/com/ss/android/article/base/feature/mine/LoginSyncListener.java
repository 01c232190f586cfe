/*
 * Waits for a login result and, only on success, posts a LoginSyncRunnable to the main handler,
 * which then calls the fragment's onUgcClick.
 */
package com.ss.android.article.base.feature.mine;

import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.settings.BaseApplication;

class LoginSyncListener implements AccountLoginAssistActivity.LoginResultCallback {

    final MineFragment fragment;

    LoginSyncListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            BaseApplication.getMainHandler().post(new LoginSyncRunnable(this));
        }
    }
}
