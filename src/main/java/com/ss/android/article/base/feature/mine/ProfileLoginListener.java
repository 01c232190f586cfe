/*
 * On a successful login result posts a ProfileLoginRunnable to the main handler, so onVideoClick
 * runs on the main thread; a failed login does nothing.
 */
package com.ss.android.article.base.feature.mine;

import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.settings.BaseApplication;

class ProfileLoginListener implements AccountLoginAssistActivity.LoginResultCallback {

    final MineFragment fragment;

    ProfileLoginListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            BaseApplication.getMainHandler().post(new ProfileLoginRunnable(this));
        }
    }

}
