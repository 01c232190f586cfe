/*
 * Maps each login type picked in SimpleAccountLoginView to its own result code on
 * AccountLoginDialogActivity, from 1000 for mobile to 1003 for Weibo; it sets the result but does
 * not finish the activity.
 */
package com.ss.android.account.v2.view;

class LoginDialogResultListener implements SimpleAccountLoginView.LoginTypeSelectListener {
    final AccountLoginDialogActivity activity;

    LoginDialogResultListener(AccountLoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMobileLogin() {
        activity.setResult(1000);
    }

    @Override
    public void onWeixinLogin() {
        activity.setResult(1001);
    }

    @Override
    public void onQqLogin() {
        activity.setResult(1002);
    }

    @Override
    public void onWeiboLogin() {
        activity.setResult(1003);
    }
}
