/*
 * Shows and feeds a captcha dialog fragment on one FragmentActivity under the tag "captcha".
 * showCaptcha creates the fragment only when none with that tag is attached, and otherwise just
 * pushes the given number and code into it. Refresh clicks in the fragment reach requestCaptcha,
 * which fetches again through AccountApi. dismissCaptcha closes the fragment and cancels any fetch
 * still pending.
 */
package com.ss.android.account.customview.dialog;

import android.support.v4.app.FragmentActivity;

import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.activity.mobile.MobileInputs;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;

public class CaptchaHelper {

    public interface CaptchaCallback {
        void onCaptchaResult(String code);
    }

    FragmentActivity activity;
    private AccountApi accountApi;

    private MobileInputs.CaptchaDialogFragment captchaDialog;
    private AbstractResultCallback<String> captchaCallback;

    /**
     * True only when AccountApi counts the code as a network error and data is a LoginResult whose
     * needCaptcha is true; any other data gives false.
     */
    public static boolean isCaptchaError(int errorCode, Object data) {
        if (!AccountApi.isNetworkError(errorCode)) {
            return false;
        }
        if (data instanceof AccountApiClient.LoginResult) {
            AccountApiClient.LoginResult loginResult = (AccountApiClient.LoginResult) data;
            return loginResult.needCaptcha();
        }
        return false;
    }

    public CaptchaHelper(FragmentActivity activity) {
        this.activity = activity;
        accountApi = new AccountApi(activity);
    }

    /**
     * The fragment manager is checked rather than the field. If a tagged fragment is already
     * attached, sendCaptchaCode updates it, but only when this helper's own field is set.
     */
    public void showCaptcha(String mobile, String code, int scenario, CaptchaCallback callback) {
        if (activity.getSupportFragmentManager().findFragmentByTag("captcha") == null) {
            captchaDialog = MobileInputs.CaptchaDialogFragment.newInstance(mobile, scenario, new CaptchaDialogListener(this, callback, scenario));
            captchaDialog.show(activity.getSupportFragmentManager(), "captcha");
        } else {
            sendCaptchaCode(mobile, code);
        }
    }

    public void dismissCaptcha() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (captchaCallback != null) {
            captchaCallback.cancel();
            captchaCallback = null;
        }
    }

    public void sendCaptchaCode(String mobile, String captchaCode) {
        if (captchaDialog != null && activity.getSupportFragmentManager().
                findFragmentByTag("captcha") != null) {
            captchaDialog.updateCaptcha(mobile, captchaCode);
        }
    }

    /**
     * Fetch captcha code.
     */
    void requestCaptcha(int scenario) {
        // Each request replaces the field, so dismissCaptcha can cancel only the latest fetch.
        captchaCallback = new MobileSubmitCallback(this);
        accountApi.fetchByType(scenario, captchaCallback);
    }
}
