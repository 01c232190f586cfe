/*
 * A phone-number entry dialog on InputDialogBase that serves as the view for a
 * ResendCodePresenter. sendCode asks the presenter for a code, and the presenter answers through
 * the loading, toast and captcha methods here. On each show the field is filled with the device
 * number when one is found and the keyboard is raised, then any caller show listener runs. Closing
 * the progress dialog cancels the pending resend, and dismissing this dialog destroys and releases
 * the presenter. The context must be a FragmentActivity.
 */
package com.ss.android.account.customview.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.mobile.ResendCodePresenter;
import com.ss.android.account.v2.callback.ResultCallback;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.RefUtils;
import com.ss.android.theme.DialogHelper;

/**
 * 用户输入手机号码弹窗
 */
public class MobileNumInputDialog extends InputDialogBase implements MobileInputView {

    private TextView thirdPartyLoginView;
    EditText inputEdit;
    ImageView errorIcon;

    /**
     * Caller's show listener, kept here so that PrefillShowListener calls it after prefilling the
     * field.
     */
    DialogInterface.OnShowListener showListener;

    /**
     * Package-visible so that DismissListener can cancel its resend.
     */
    ResendCodePresenter presenter;

    private CaptchaHelper captchaHelper;

    private Dialog loadingDialog;

    /**
     * Runs from the constructor after the base has inflated account_mobile_num_input_content. The
     * presenter is built before any setter can use it. The show listener is registered through
     * super because setOnShowListener is overridden to store the caller's listener instead.
     */
    private void initMobileViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        presenter = new ResendCodePresenter(getContext());
        errorIcon = (ImageView) findViewById(R.id.img_error);
        inputEdit = (EditText) findViewById(R.id.edt_input);
        thirdPartyLoginView = (TextView) findViewById(R.id.tv_third_party_login);
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        super.setOnShowListener(new PrefillShowListener(this));
    }

    /**
     * The context is cast to FragmentActivity, so any other context throws ClassCastException
     * here.
     */
    public MobileNumInputDialog(Context context) {
        super(context);
        captchaHelper = new CaptchaHelper((FragmentActivity) context);
        initMobileViews();
    }

    @Override
    public void show() {
        // The presenter is attached after the window is up and started with null arguments.
        super.show();
        presenter.attachView(this);
        presenter.onViewCreated(null, null);
    }

    /**
     * The progress dialog is closed last. Because DismissListener is attached to it, closing it
     * then calls cancelResend on a presenter that has already been destroyed and released.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        presenter.onDestroy();
        presenter.release();
        hideLoading();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.account_mobile_num_input_content;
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

    /**
     * Same as the four-argument form with withPwd set to false.
     */
    public void sendCode(String mobile, int scene, ResultCallback<Void> var) {
        sendCode(mobile, scene, false, var);
    }

    public void sendCode(String mobile, int scene, boolean withPwd, ResultCallback<Void> var) {
        // Scene and withPwd pass through unchanged, and the presenter reports to the callback.
        presenter.requestResend(mobile, scene, withPwd, var);
    }

    /**
     * The error background goes on the edit field itself, and the icon and field shake together in
     * one AnimatorSet.
     */
    public void showInputError() {
        errorIcon.setVisibility(View.VISIBLE);
        inputEdit.setBackgroundResource(R.drawable.account_rect_input_error_bg);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(ViewAnimHelper.shake(errorIcon),
                ViewAnimHelper.shake(inputEdit));
        animator.start();
    }

    public void hideInputError() {
        errorIcon.setVisibility(View.GONE);
        inputEdit.setBackgroundResource(R.drawable.account_rect_input_bg);
    }

    /**
     * Only the title, hint, message and buttons can be set. Input text, the third-party listener
     * and cancelable keep their defaults of null, null and true.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence inputText;
        private CharSequence inputHint;
        private CharSequence message;
        private boolean cancelable = true;

        private DialogInterface.OnClickListener thirdPartyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setInputHint(CharSequence hint) {
            this.inputHint = hint;
            return this;
        }

        /**
         * A line of text shown above the number field.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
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

        /**
         * The message is written into tv_tips even when null, which clears any text from the
         * layout. Input text and hint are applied only when non-empty, and a button is added when
         * it has text or a listener.
         */
        public MobileNumInputDialog build() {
            MobileNumInputDialog dialog = new MobileNumInputDialog(context);
            dialog.setTitle(title);
            if (!TextUtils.isEmpty(inputText)) {
                dialog.setInputText(inputText);
            }
            if (!TextUtils.isEmpty(inputHint)) {
                dialog.setInputHint(inputHint);
            }
            ((TextView) dialog.findViewById(R.id.tv_tips)).setText(message);
            if (!TextUtils.isEmpty(positiveText) || positiveListener != null) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (!TextUtils.isEmpty(negativeText) || negativeListener != null) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            if (thirdPartyListener != null) {
                dialog.setThirdPartyListener(thirdPartyListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * The link appears only once a listener is given. The listener must not be null, since the
     * click calls it without a check.
     */
    public void setThirdPartyListener(DialogInterface.OnClickListener thirdPartyListener) {
        if (this.thirdPartyLoginView.getVisibility() != View.VISIBLE) {
            this.thirdPartyLoginView.setVisibility(View.VISIBLE);
        }
        this.thirdPartyLoginView.setOnClickListener(new ThirdPartyClickListener(this, thirdPartyListener));
    }

    /**
     * Shows only inside an Activity. The progress dialog is made once and reused. Its
     * DismissListener cancels the pending resend each time it closes, whether through hideLoading
     * or the user, and a failing show is ignored.
     */
    @Override
    public void showLoading() {
        Activity activity = RefUtils.castOrNull(getContext(), Activity.class);
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createProgressDialog(activity);
                loadingDialog.setOnDismissListener(new DismissListener(this));
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only when visible, so the call from dismiss does nothing when no progress
        // dialog is up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        UIUtils.displayToast(getContext(), 0, msg);
    }

    @Override
    public void showVerifyDialog(String mobile, String code, int scenario, CaptchaHelper.CaptchaCallback callback) {
        // Both captcha calls go to the CaptchaHelper built on this dialog's activity.
        captchaHelper.showCaptcha(mobile, code, scenario, callback);
    }

    @Override
    public void dismissVerifyDialog() {
        captchaHelper.dismissCaptcha();
    }
}
