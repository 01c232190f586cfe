/*
 * A verification-code dialog on InputDialogBase that serves as the view for a
 * MobileDialogPresenter. The presenter is created with the views, attached and started on each
 * show, and destroyed and released on each dismiss. It drives the screen back through the
 * BindMobileView methods here: error marks on the code and password rows, a progress dialog,
 * toasts, the resend countdown and a captcha dialog held by a CaptchaHelper. The Builder copies
 * its settings into a fresh dialog and forwards the number and flags to the presenter. The context
 * must be a FragmentActivity.
 */
package com.ss.android.account.customview.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.mobile.MobileDialogPresenter;
import com.ss.android.account.v2.callback.ResultCallback;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.RefUtils;
import com.ss.android.theme.DialogHelper;

/**
 * 用户输入验证码弹窗
 */
public class AuthCodeInputDialog extends InputDialogBase implements BindMobileView {

    private View inputLayout;
    ImageView errorIcon;
    EditText inputEdit;
    private TextView sendAuthCodeView;
    private TextView tipsView;

    private View passwordLayout;
    ImageView passwordErrorIcon;
    private EditText passwordEdit;

    MobileDialogPresenter presenter;

    /**
     * setOnShowListener stores the caller's listener here instead of registering it, so the
     * DialogShowListener set in initAuthCodeViews stays in place.
     */
    DialogInterface.OnShowListener showListener;

    private CaptchaHelper captchaHelper;

    /**
     * Created on the first showLoading and reused after that.
     */
    private Dialog loadingDialog;

    DialogInterface.OnClickListener clickListener;

    /**
     * Only collects values; no dialog exists until build, and each build creates a new one.
     */
    public static class Builder {
        private Context context;

        private CharSequence title;
        private CharSequence tips;
        private CharSequence positiveText;
        private CharSequence negativeText;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener confirmListener;
        private CharSequence inputText;
        private CharSequence inputHint;
        /**
         * No setter changes this, so built dialogs are always cancelable.
         */
        private boolean cancelable = true;

        private int resendSeconds;
        private boolean showPassword;
        private boolean passwordMode;
        private boolean codeMode;
        private String phoneNumber;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTips(CharSequence tips) {
            this.tips = tips;
            return this;
        }

        public Builder setInputHint(CharSequence hint) {
            this.inputHint = hint;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setConfirmListener(DialogInterface.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public Builder setResendSeconds(int resendSeconds) {
            this.resendSeconds = resendSeconds;
            return this;
        }

        /**
         * The resend countdown runs in every dialog built here: the presenter starts it when the
         * dialog shows, so there is nothing to record.
         */
        public Builder enableCountdown() {
            return this;
        }

        public Builder disablePasswordLayout() {
            this.showPassword = false;
            return this;
        }

        public Builder setPasswordMode(boolean passwordMode) {
            this.passwordMode = passwordMode;
            return this;
        }

        public Builder setCodeMode(boolean codeMode) {
            this.codeMode = codeMode;
            return this;
        }

        /**
         * The title is applied even when null, while tips, hint and phone number are applied only
         * when non-empty. A button is added when it has either text or a listener, so a listener
         * with null text still shows it. Resend seconds and both mode flags are always forwarded,
         * so unset ones reach the presenter as 0 and false.
         */
        public AuthCodeInputDialog build() {
            AuthCodeInputDialog dialog = new AuthCodeInputDialog(context);
            dialog.setTitle(title);
            if (!TextUtils.isEmpty(tips)) {
                dialog.setTips(tips);
            }
            if (!TextUtils.isEmpty(inputText)) {
                dialog.setInputText(inputText);
            }
            if (!TextUtils.isEmpty(inputHint)) {
                dialog.setInputHint(inputHint);
            }
            if (!TextUtils.isEmpty(positiveText) || positiveListener != null) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (!TextUtils.isEmpty(negativeText) || negativeListener != null) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                dialog.setPhoneNumber(phoneNumber);
            }
            dialog.setResendSeconds(resendSeconds);
            dialog.setPasswordMode(passwordMode);
            dialog.setCodeMode(codeMode);
            if (confirmListener != null) {
                dialog.setConfirmListener(confirmListener);
            }
            if (showPassword) {
                dialog.showPasswordLayout();
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public void show() {
            build().show();
        }
    }

    /**
     * Runs from the constructor after the base has inflated account_auth_code_input_content, so
     * these lookups resolve in that layout. The presenter is built here, before any setter can
     * forward to it. The send-code view and divider are revealed, and the text watchers and
     * send-code click are wired to helper classes holding this dialog. The show listener goes
     * through super because setOnShowListener is overridden.
     */
    private void initAuthCodeViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        presenter = new MobileDialogPresenter(getContext());
        inputLayout = findViewById(R.id.input_layout);
        passwordLayout = findViewById(R.id.password_input_layout);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        errorIcon = (ImageView) findViewById(R.id.img_error);
        passwordErrorIcon = (ImageView) findViewById(R.id.img_password_error);
        inputEdit = (EditText) findViewById(R.id.edt_input);
        passwordEdit = (EditText) findViewById(R.id.edt_password_input);
        sendAuthCodeView = (TextView) findViewById(R.id.tv_send_auth_code);
        sendAuthCodeView.setVisibility(View.VISIBLE);
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        inputEdit.addTextChangedListener(new AuthCodeTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        sendAuthCodeView.setOnClickListener(new DialogConfirmClickListener(this));
        super.setOnShowListener(new DialogShowListener(this));
    }

    /**
     * The context is cast to FragmentActivity, so any other context throws ClassCastException
     * here.
     */
    public AuthCodeInputDialog(Context context) {
        super(context);
        captchaHelper = new CaptchaHelper((FragmentActivity) context);
        initAuthCodeViews();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.account_auth_code_input_content;
    }

    public void setInputText(CharSequence text) {
        inputEdit.setText(text);
    }

    public void setInputHint(CharSequence hint) {
        inputEdit.setHint(hint);
    }

    public CharSequence getInputText() {
        return inputEdit.getText();
    }

    public void showPasswordLayout() {
        passwordLayout.setVisibility(View.VISIBLE);
    }

    public CharSequence getPassword() {
        return passwordEdit.getText();
    }


    /**
     * These setters only forward to the presenter: seconds go to setScene, password mode to
     * setShouldResend, and code mode to setWithPassword. They work before show because the
     * presenter exists from construction.
     */
    public void setResendSeconds(int seconds) {
        presenter.setScene(seconds);
    }

    public void setPasswordMode(boolean mode) {
        presenter.setShouldResend(mode);
    }

    public void setCodeMode(boolean mode) {
        presenter.setWithPassword(mode);
    }

    /**
     * Sends number, code and password together; submitPassword below uses the presenter's
     * requestBind with number and password only.
     */
    public void submitCode(String mobile, String code, String password, ResultCallback<Void> var) {
        presenter.submitCode(mobile, code, password, var);
    }

    public void submitPassword(String mobile, String password, ResultCallback<Void> var) {
        presenter.requestBind(mobile, password, var);
    }

    public void setPhoneNumber(String mobile) {
        presenter.setMobile(mobile);
    }

    /**
     * The presenter is attached only after super.show, so its calls back into this view come once
     * the window is up; onViewCreated gets null for both arguments.
     */
    @Override
    public void show() {
        super.show();
        presenter.attachView(this);
        presenter.onViewCreated(null, null);
    }

    /**
     * The window closes first, then the presenter is destroyed and released, and any progress
     * dialog is closed last. A later show attaches the same presenter object again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        presenter.onDestroy();
        presenter.release();
        hideLoading();
    }

    /**
     * Set tips null to make it invisible.
     */
    public void setTips(CharSequence tips) {
        // An empty string hides the view as well. Visibility changes only when it differs, and the
        // text is set in both branches.
        if (TextUtils.isEmpty(tips)) {
            if (tipsView.getVisibility() != View.GONE) {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            if (tipsView.getVisibility() != View.VISIBLE) {
                tipsView.setVisibility(View.VISIBLE);
            }
        }
        tipsView.setText(tips);
    }

    public void setConfirmListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Turns on the error icon and error background and shakes the whole input row. hideInputError
     * restores the icon and background but does not stop a shake that is still running.
     */
    @Override
    public void showInputError() {
        errorIcon.setVisibility(View.VISIBLE);
        inputLayout.setBackgroundResource(R.drawable.account_rect_input_error_bg);
        Animator anim = ViewAnimHelper.shake(inputLayout);
        anim.start();
    }

    public void hideInputError() {
        errorIcon.setVisibility(View.GONE);
        inputLayout.setBackgroundResource(R.drawable.account_rect_input_bg);
    }

    /**
     * Applies the same marks to the password row.
     */
    @Override
    public void showPasswordError() {
        passwordErrorIcon.setVisibility(View.VISIBLE);
        passwordLayout.setBackgroundResource(R.drawable.account_rect_input_error_bg);
        Animator anim = ViewAnimHelper.shake(passwordLayout);
        anim.start();
    }

    public void hidePasswordError() {
        passwordErrorIcon.setVisibility(View.GONE);
        passwordLayout.setBackgroundResource(R.drawable.account_rect_input_bg);
    }

    /**
     * Does nothing when the context is not an Activity. The progress dialog is made once, with
     * DialogDismissListener attached, and any exception from show is swallowed.
     */
    @Override
    public void showLoading() {
        Activity activity = RefUtils.castOrNull(getContext(), Activity.class);
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createProgressDialog(activity);
                loadingDialog.setOnDismissListener(new DialogDismissListener(this));
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    /**
     * Dismisses only when visible, so repeated calls, such as the one from dismiss, have no
     * effect.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        UIUtils.displayToast(getContext(), 0, msg);
    }

    /**
     * Sets the resend control from the remaining seconds. At 0 it is enabled, shows the resend
     * text, and the tips line is rewritten with the presenter's current number. Any other value
     * disables it and shows the count, e.g. 42 gives resend_info_time formatted with 42.
     */
    @Override
    public void showErrorResId(int seconds) {
        if (seconds == 0) {
            if (!sendAuthCodeView.isEnabled()) {
                sendAuthCodeView.setEnabled(true);
            }
            sendAuthCodeView.setText(getContext().getString(R.string.resend_info));
            setTips(getContext().getString(R.string.account_resend_auth_code, presenter.getMobile()));
        } else {
            if (sendAuthCodeView.isEnabled()) {
                sendAuthCodeView.setEnabled(false);
            }
            sendAuthCodeView.setText(getContext().getString(R.string.resend_info_time, seconds));
        }
    }

    @Override
    public void setMobileNum(String mobile) {
        // Do nothing.
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Do nothing now.
    }

    /**
     * Both captcha calls go to the CaptchaHelper built on this dialog's activity.
     */
    @Override
    public void showVerifyDialog(String mobile, String code, int scenario, CaptchaHelper.CaptchaCallback callback) {
        captchaHelper.showCaptcha(mobile, code, scenario, callback);
    }

    @Override
    public void dismissVerifyDialog() {
        captchaHelper.dismissCaptcha();
    }

    @Override
    public void onCodeResult(String weixinTokenCode) {
        // Do nothing now.
    }
}
