/*
 * Dialog callback that, on confirm, restarts third-party auth for the activity's current platform
 * with the stored extra string, and on cancel behaves like back.
 */
package com.ss.android.account.activity;

import com.ss.android.account.customview.dialog.AccountDialogs.DialogCallback;

class ThirdPartyBindCallback implements DialogCallback {

    final AuthorizeActivity activity;
    final String extra;

    ThirdPartyBindCallback(AuthorizeActivity authorizeActivity, String extra) {
        this.activity = authorizeActivity;
        this.extra = extra;
    }

    @Override
    public void onConfirm() {
        // weixin goes through startAuth with the platform fixed; any other platform uses
        // startPlatformAuth with the activity's platform name.
        if ("weixin".equals(this.activity.platform)) {
            this.activity.authManager.startAuth(this.activity, "weixin", null, this.extra, true);
        } else {
            this.activity.authManager.startPlatformAuth(this.activity, this.activity.platform, null, null, null, this.extra, true);
        }
    }

    @Override
    public void onCancel() {
        this.activity.onBackPressed();
    }
}
