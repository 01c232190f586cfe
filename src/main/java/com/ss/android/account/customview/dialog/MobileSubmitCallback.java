/*
 * Result handler for a mobile submission. On success it asks CaptchaHelper to send a code to the
 * returned number with an empty second argument; on error it may send again with the error
 * message.
 */
package com.ss.android.account.customview.dialog;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.v2.callback.AbstractResultCallback;

class MobileSubmitCallback extends AbstractResultCallback {
    final CaptchaHelper presenter;

    MobileSubmitCallback(CaptchaHelper helper) {
        presenter = helper;
    }

    /**
     * data must be the mobile number as a String, or the cast throws.
     */
    @Override
    public void handleSuccess(Object data) {
        submitMobile((String) data);
    }

    public void submitMobile(String mobile) {
        presenter.sendCaptchaCode(mobile, "");
    }

    /**
     * data must be a LoginResult. When it needs a captcha, the code is sent again for its mobile
     * with errorMsg. The message is then toasted unless the activity is finishing.
     */
    @Override
    public void handleError(int errorCode, String errorMsg, Object data) {
        AccountApiClient.LoginResult loginResult = (AccountApiClient.LoginResult) data;
        if (loginResult.needsCaptcha()) {
            presenter.sendCaptchaCode(loginResult.mobile, errorMsg);
        }
        if (!presenter.activity.isFinishing()) {
            UIUtils.showToast(presenter.activity, 0, errorMsg);
        }
    }
}
