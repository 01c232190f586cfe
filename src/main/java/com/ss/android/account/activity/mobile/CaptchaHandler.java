/*
 * Feeds account results posted to this handler into the captcha dialog and then into the account
 * client. Message 10 carries a refreshed captcha ticket and only updates a dialog that already
 * exists. Message 11 carries a login result, which creates or updates the dialog and shows it once
 * when a captcha is needed. The dialog instance is kept between messages until dismissDialog
 * clears it.
 */
package com.ss.android.account.activity.mobile;

import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.bytedance.common.utility.collection.CallbackHandler;

public class CaptchaHandler extends CallbackHandler {

    /**
     * Created on the first login result that needs a captcha, and set back to null by
     * dismissDialog.
     */
    private MobileInputs.CaptchaDialogFragment captchaDialog;

    private FragmentManager fragmentManager;

    private AccountApiClient loginCallback;

    private MobileInputs.CaptchaDialogFragment.CaptchaListener dialogCallback;

    public CaptchaHandler(FragmentManager fragmentManager, AccountApiClient accountApiClient,
        CallbackHandler.Callback callback, MobileInputs.CaptchaDialogFragment.CaptchaListener captchaListener) {
        super(callback);
        this.fragmentManager = fragmentManager;
        this.loginCallback = accountApiClient;
        this.dialogCallback = captchaListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            if ((msg.obj instanceof AccountApiClient.CaptchaTicket) && this.captchaDialog != null) {
                AccountApiClient.CaptchaTicket ticket = (AccountApiClient.CaptchaTicket) msg.obj;
                this.captchaDialog.updateCaptcha(ticket.captchaUrl, "");
            }
        } else if (msg.what == 11 && (msg.obj instanceof AccountApiClient.LoginResult)) {
            AccountApiClient.LoginResult loginResult = (AccountApiClient.LoginResult) msg.obj;
            if (loginResult.needsCaptcha()) {
                if (this.captchaDialog == null) {
                    this.captchaDialog = MobileInputs.CaptchaDialogFragment.newInstance(loginResult.captchaUrl,
                        loginResult.scenario, this.dialogCallback);
                } else {
                    this.captchaDialog.updateCaptcha(loginResult.captchaUrl, loginResult.prompt);
                }
                // Checking the tag stops a second copy being added while one is already shown
                // under the same tag.
                if (this.fragmentManager.findFragmentByTag("captcha") == null) {
                    this.captchaDialog.show(this.fragmentManager, "captcha");
                }
                // The login result goes to the client in both branches; the captcha branch only
                // adds the dialog work before it.
                this.loginCallback.handleLoginResult(null, loginResult);
            } else {
                this.loginCallback.handleLoginResult(null, loginResult);
            }
        }
        // Every message, handled here or not, is then passed to the superclass, which holds the
        // callback given to the constructor.
        super.handleMessage(msg);
    }

    /** The code for a password change was accepted: the captcha dialog has done its part. */
    public void onPasswordChanged() {
        dismissDialog();
    }

    public void dismissDialog() {
        if (this.captchaDialog != null) {
            this.captchaDialog.dismiss();
            this.captchaDialog = null;
        }
    }
}
