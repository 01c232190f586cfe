/*
 * SSO callback that hands a successful platform, model and code to the activity's auth step and
 * restarts the regular authorize flow on error or cancel; each branch runs only while the activity
 * reports its view as valid.
 */
package com.ss.android.account.activity;

import com.bytedance.article.auth.sso.SsoCallback;

class SsoAuthCallback implements SsoCallback {

    final AuthorizeActivity activity;

    SsoAuthCallback(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void onError(String authPlatform, String errMsg) {
        if (this.activity.isViewValid()) {
            this.activity.startAuthorize();
        }
    }

    @Override
    public void onSuccess(String authPlatform, String model, String code) {
        if (this.activity.isViewValid()) {
            this.activity.beginAuth(authPlatform, model, code);
        }
    }

    @Override
    public void onCancel() {
        if (this.activity.isViewValid()) {
            this.activity.startAuthorize();
        }
    }
}
