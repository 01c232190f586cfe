/*
 * Declares the view side of verification: showing a captcha dialog for a type, challenge and
 * callback, and dismissing it.
 */
package com.ss.android.account.v2.view;

import com.ss.android.account.base.AccountVerifyBaseView;
import com.ss.android.account.customview.dialog.CaptchaHelper;

public interface AccountVerifyView extends AccountVerifyBaseView {

    void showVerifyDialog(String captchaType, String challenge, int type, CaptchaHelper.CaptchaCallback callback);

    void dismissVerifyDialog();
}
