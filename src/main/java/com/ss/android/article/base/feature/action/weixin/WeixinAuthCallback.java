/*
 * Authorization listener for WeixinEntryActivity: it ignores success and closes the activity on
 * error, unless that activity has already been destroyed.
 */
package com.ss.android.article.base.feature.action.weixin;

import com.ss.android.account.sso.WeixinAuthHelper;

class WeixinAuthCallback implements WeixinAuthHelper.WeixinAuthListener {
    final WeixinEntryActivity activity;

    WeixinAuthCallback(WeixinEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String code) {
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (!this.activity.isActivityDestroyed()) {
            this.activity.finish();
        }
    }
}
