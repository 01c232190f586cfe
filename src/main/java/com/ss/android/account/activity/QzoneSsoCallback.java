/*
 * Login listener for the QQ SSO flow: success passes platform, model and token into the activity's
 * auth step, while errors and cancellation fall back to the regular authorize flow. Each callback
 * first checks isViewValid, so nothing runs unless the activity reports its view as valid.
 */
package com.ss.android.account.activity;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.sso.QqShareHelper;

class QzoneSsoCallback implements QqShareHelper.LoginListener {

    final AuthorizeActivity activity;

    QzoneSsoCallback(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void onError(int errCode, String authPlatform, String errMsg) {
        if (this.activity.isViewValid()) {
            this.activity.startAuthorize();
        }
    }

    @Override
    public void onSuccess(String authPlatform, String model, String token) {
        Logger.d("AuthorizeActivity", "qzone sso complete: " + authPlatform + " " + model + " " + token);
        if (this.activity.isViewValid()) {
            this.activity.beginAuth(authPlatform, model, token);
        }
    }

    @Override
    public void onCancel() {
        if (this.activity.isViewValid()) {
            this.activity.startAuthorize();
        }
    }
}
