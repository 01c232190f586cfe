/*
 * Second step of password retrieval: the user enters an auth code and a new password, text
 * watchers keep the error state and the submit button in step, and clicks go to whichever
 * presenter createResetPresenter built. The send-code link, the submit button and the loading
 * dialog all dispatch on the presenter's runtime type, so this class and
 * RetrievePasswordStep2MobileFragment share the same views and listeners. The presenter drives the
 * view through RetrievePasswordStep2View: field errors, toasts, a resend countdown, a loading
 * dialog and a captcha dialog kept by CaptchaHelper.
 */
package com.ss.android.account.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.presenter.BaseAccountFragment;
import com.ss.android.account.presenter.Presenter;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.v2.flow.ResetPasswordPresenter;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

/**
 * Fragment for step 2 of retrieving password.
 */
public class RetrievePasswordStep2Fragment extends BaseAccountFragment implements RetrievePasswordStep2View {

    /**
     * The package-visible fields are read and written by the watcher and click listener classes in
     * this package.
     */
    TextInputLayout authCodeLayout;
    EditText passwordInput;
    ImageView authCodeClearImage;
    ImageView passwordClearImage;
    TextInputLayout passwordLayout;

    EditText authCodeInput;

    private Button submitButton;
    private Dialog loadingDialog;

    private View titleView;
    /**
     * True while the submit button has its disabled style; updateSubmitButton only restyles the
     * button when this flag disagrees with the field checks.
     */
    private boolean submitEnabled;

    /**
     * Holds the captcha dialog used by showVerifyDialog and dismissVerifyDialog; the loading
     * dialog is the separate loadingDialog field.
     */
    private CaptchaHelper loadingDialogHelper;

    private TextView sendAuthCodeView;

    /**
     * Get the logic part of this fragment.
     */
    @Override
    protected Presenter createPresenter(Context context) {
        // Goes through createResetPresenter, which RetrievePasswordStep2MobileFragment overrides
        // to change the presenter type.
        return createResetPresenter(context);
    }

    public static RetrievePasswordStep2Fragment newInstance(Bundle args) {
        RetrievePasswordStep2Fragment f = new RetrievePasswordStep2Fragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_retrieve_password_step2_fragment;
    }

    @Override
    protected void initViews(View v) {
        authCodeLayout = (TextInputLayout) v.findViewById(R.id.auth_code_input_layout);
        sendAuthCodeView = (TextView) v.findViewById(R.id.tv_send_auth_code);
        authCodeInput = (EditText) v.findViewById(R.id.edt_auth_code);
        passwordInput = (EditText) v.findViewById(R.id.edt_password);
        submitButton = (Button) v.findViewById(R.id.btn_confirm);
        titleView = v.findViewById(R.id.txt_title);
        authCodeClearImage = (ImageView) v.findViewById(R.id.auth_num_clear_img);
        passwordClearImage = (ImageView) v.findViewById(R.id.password_clear_img);
        passwordLayout = (TextInputLayout) v.findViewById(R.id.password_layout);
    }

    @Override
    protected void initData() {
        loadingDialogHelper = new CaptchaHelper(getActivity());
    }

    @Override
    protected void bindViews(View v, Bundle savedInstanceState) {
        // Sets the first submit state from both fields. submitEnabled starts false, so a pair that
        // fails the checks disables the button and sets the flag.
        updateSubmitButton(authCodeInput.getText(), passwordInput.getText());
    }

    @Override
    protected void onPrepare() {
        // Step 2 hides the title entirely, whereas step 1 styles it.
        UIUtils.setViewVisibility(titleView, View.GONE);

        ViewUtils.setDefaultTint(passwordInput);
        ViewUtils.setDefaultTint(authCodeInput);
        ViewUtils.setCursorDrawable(
                passwordInput,
                R.drawable.material_edit_text_cursor);
        ViewUtils.setCursorDrawable(
                authCodeInput,
                R.drawable.material_edit_text_cursor);
    }

    @Override
    protected void setupWidgets(View v) {
        // Each listener gets this fragment and reads its package-visible fields when its event
        // fires, so initViews must have filled them first.
        sendAuthCodeView.setOnClickListener(new SendAuthCodeClickListener(this));
        passwordInput.addTextChangedListener(new NewPasswordTextWatcher(this));
        authCodeInput.addTextChangedListener(new AuthCodeTextWatcher(this));


        submitButton.setOnClickListener(new ResetPasswordSubmitListener(this));

        authCodeClearImage.setOnClickListener(new AuthCodeClearClickListener(this));
        passwordClearImage.setOnClickListener(new PasswordClearClickListener(this));
    }

    /**
     * Submit becomes usable only when AccountUtils.isCodeValid accepts the code and
     * AccountUtils.isNotEmpty accepts the password. Called from bindViews and from both text
     * watchers, each passing its own field's latest value with the other field's current text.
     * Example: with the flag true and a password already typed, entering a valid code enables the
     * button and clears the flag; emptying the password disables it again and sets the flag.
     */
    void updateSubmitButton(CharSequence authCode, CharSequence password) {
        if (AccountUtils.isCodeValid(authCode) && AccountUtils.isNotEmpty(password)) {
            if (submitEnabled) {
                submitEnabled = false;
                // Both branches set the same red selector background; only the enabled state and
                // the text colour change.
                submitButton.setBackgroundResource(ThemeResources.resolveResource(R.drawable
                        .material_btn_red_selector));
                submitButton.setEnabled(true);
                submitButton.setTextColor(ThemeResources.getColor(getContext(),
                        R.color.material_white, false));
            }
        } else {
            if (!submitEnabled) {
                submitEnabled = true;
                submitButton.setBackgroundResource(ThemeResources.resolveResource(R.drawable
                        .material_btn_red_selector));
                submitButton.setEnabled(false);
                submitButton.setTextColor(ThemeResources.getColor(getContext(),
                        R.color.material_white_50, false));
            }
        }
    }

    /**
     * Get the logic for resetting password.
     */
    protected BasePresenter createResetPresenter(Context context) {
        return new ResetPasswordPresenter(context);
    }

    @Override
    public void showLoading() {
        // Skipped while detached; the dialog is created once and keeps its Step2DismissListener
        // for every later show.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createProgressDialog(activity);
                // Every dismissal, including one from hideLoading, cancels the presenter's pending
                // tasks.
                loadingDialog.setOnDismissListener(new Step2DismissListener(this));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showAuthCodeError(String error) {
        // A null or empty error is ignored, so a caller can pass an empty message without turning
        // the field red.
        if (!TextUtils.isEmpty(error)) {
            authCodeInput.setTextColor(
                    ThemeResources.getColor(
                            getContext(),
                            R.color.material_red,
                            false));
            authCodeLayout.setError(error);
            ViewUtils.setCursorDrawable(authCodeInput, R.drawable.material_edit_text_warning_cursor);
        }
    }

    @Override
    public void showPasswordError(String error) {
        // Same rule as for the auth code; NewPasswordTextWatcher removes the password layout error
        // and restores the colour on the next edit.
        if (!TextUtils.isEmpty(error)) {
            passwordInput.setTextColor(
                    ThemeResources.getColor(
                            getContext(),
                            R.color.material_red,
                            false));
            passwordLayout.setError(error);
            ViewUtils.setCursorDrawable(passwordInput, R.drawable.material_edit_text_warning_cursor);
        }
    }

    @Override
    public void showToast(String message) {
        UIUtils.displayToast(getActivity(), 0, message);
    }

    @Override
    public void showToastResource(int resId, int length) {
        // Unlike showToast, takes a string resource and passes the caller's length on to UIUtils.
        UIUtils.displayToastRes(getActivity(), resId, length);
    }

    @Override
    public void updateResendCountdown(int leftSeconds) {
        // Zero ends the countdown: the link is enabled again and shows the plain resend text. Any
        // other value keeps the link disabled and formats the seconds into resend_info_time; for
        // example, 42 produces that string filled with 42.
        if (leftSeconds == 0) {
            // The isEnabled checks skip setEnabled calls when the state would not change on a
            // tick.
            if (!sendAuthCodeView.isEnabled()) {
                sendAuthCodeView.setEnabled(true);
            }
            sendAuthCodeView.setText(getString(R.string.resend_info));
        } else {
            if (sendAuthCodeView.isEnabled()) {
                sendAuthCodeView.setEnabled(false);
            }
            sendAuthCodeView.setText(getString(R.string.resend_info_time, leftSeconds));
        }
    }

    @Override
    public void showVerifyDialog(String url, String title, int height, CaptchaHelper.CaptchaCallback callback) {
        loadingDialogHelper.showCaptcha(url, title, height, callback);
    }

    @Override
    public void dismissVerifyDialog() {
        loadingDialogHelper.dismissCaptcha();
    }
}
