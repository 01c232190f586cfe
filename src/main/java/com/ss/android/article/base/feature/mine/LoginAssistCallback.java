/*
 * Receives the result of the login that openOfflineCache shows when the user is logged out. Only
 * on success does it post CacheTabOpener to the main handler, so the cache screen opens without a
 * second tap; failure does nothing.
 */
package com.ss.android.article.base.feature.mine;

import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.article.base.settings.BaseApplication;

class LoginAssistCallback implements AccountLoginAssistActivity.LoginResultCallback {
     final MineFragment fragment;

     LoginAssistCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if(success){
            BaseApplication.getMainHandler().post(new CacheTabOpener(this));
        }
    }
}
