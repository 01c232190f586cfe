/*
 * Password sign-in screen: it inflates account_password_login_fragment, attaches the package's
 * listener and watcher classes, and forwards user actions to a PasswordLoginPresenter. It
 * implements PasswordLoginView so the presenter can drive loading, field errors, dialogs and the
 * captcha. bindViews and setupWidgets read widgets that initViews finds, setupWidgets needs
 * arrowImage from bindViews, and initEventParams needs the presenter to exist already.
 * Package-private fields are the state the helper classes read and write: the inputs, the icon
 * lists, the expand animator and eventParams, which every logged event carries.
 */
package com.ss.android.account.v2.view;

import android.animation.AnimatorSet;
import com.ss.android.common.event.EventLogger;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.presenter.BaseAccountFragment;
import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.v2.flow.PasswordLoginPresenter;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;
import com.bytedance.common.utility.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PasswordLoginFragment extends BaseAccountFragment implements PasswordLoginView {
    /**
     * Created in initData; showVerifyDialog and dismissVerifyDialog assume it exists.
     */
    private CaptchaHelper verifyDialog;
    EditText mobileNumInput;
    EditText passwordInput;
    private TextView retrievePasswordView;
    private Button confirmButton;
    private TextView authCodeLoginView;
    RelativeLayout thirdPartyLayout;
    ImageView weixinImage;
    ImageView arrowImage;
    /**
     * Both lists are handed to ThirdPartyLoginViews.addLoginIcons in bindViews. The arrow reveals
     * expandIcons, and both lists feed the expand animation.
     */
    List<ImageView> thirdPartyIcons = new ArrayList<>();
    List<ImageView> expandIcons = new ArrayList<>();
    /**
     * Set by ThirdPartyExpandLayoutListener when the icons expand; onDestroyView cancels it if it
     * is still running.
     */
    AnimatorSet expandAnimator;
    /**
     * Source and position of the login entry. Every event this screen and its listeners log
     * carries it, and the presenter receives it too.
     */
    JSONObject eventParams;
    private TextView titleView;
    TextInputLayout mobileInputLayout;
    TextInputLayout passwordInputLayout;
    /**
     * Records the last styling applied to the confirm button. It starts false, so the first
     * updateConfirmButton call with invalid input applies the disabled look.
     */
    private boolean confirmDisabled;
    private ProgressDialog progressDialog;
    View mobileClearView;
    View passwordClearView;
    /**
     * Each show call replaces these dialogs; onDestroyView dismisses whichever one is still
     * showing.
     */
    private SSAlertDialog noAccountDialog;
    private SSAlertDialog confirmDialog;

    @Override
    protected BasePresenter createPresenter(Context context) {
        // Goes through newPresenter, which a subclass can override to supply another
        // PasswordLoginPresenter.
        return newPresenter(context);
    }

    public static PasswordLoginFragment newInstance(Bundle bundle) {
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_password_login_fragment;
    }

    @Override
    protected void initViews(View view) {
        passwordInputLayout = (TextInputLayout) view.findViewById(R.id.password_input_layout);
        mobileNumInput = (EditText) view.findViewById(R.id.edt_mobile_num);
        passwordInput = (EditText) view.findViewById(R.id.edt_password);
        retrievePasswordView = (TextView) view.findViewById(R.id.tv_retrieve_password);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        authCodeLoginView = (TextView) view.findViewById(R.id.tv_login_with_auth_code);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        mobileInputLayout = (TextInputLayout) view.findViewById(R.id.edt_mobile_num_layout);
        mobileClearView = view.findViewById(R.id.mobile_num_clear_img);
        passwordClearView = view.findViewById(R.id.password_clear_img);
        // Starts with the normal cursors; showMobileError and showPasswordError switch to the
        // warning cursor, and the watchers switch back.
        ViewUtils.setCursorDrawable(mobileNumInput, R.drawable.material_edit_text_cursor);
        ViewUtils.setCursorDrawable(passwordInput, R.drawable.material_edit_text_cursor);
    }

    @Override
    protected void initData() {
        verifyDialog = new CaptchaHelper(getActivity());
        // Event params are built before setUserVisibleHint(true), so the show event already
        // carries the source and position.
        initEventParams();
        setUserVisibleHint(true);
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {
        thirdPartyLayout = (RelativeLayout) contentView.findViewById(R.id.third_party_login_layout);
        ThirdPartyLoginViews.addLoginIcons(getActivity(), thirdPartyLayout,
                thirdPartyIcons, expandIcons, new ThirdPartyLoginListener(this));
        weixinImage = (ImageView) thirdPartyLayout.findViewById(R.id.img_weixin);
        arrowImage = (ImageView) thirdPartyLayout.findViewById(R.id.img_arrow);
        // Applies the first button state; with both fields empty, the button ends up disabled.
        updateConfirmButton(mobileNumInput.getText(), passwordInput.getText());
    }

    /**
     * Maps a platform key to an event label suffix: weixin stays weixin, qzone_sns gives qq and
     * sina_weibo gives sinaweibo. Any other key gives an empty string, which
     * ThirdPartyLoginListener treats as no event. A null key throws at the switch.
     */
    String mapPlatformName(String platform) {
        String platformParam = "";
        switch (platform) {
            case "weixin":
                platformParam = "weixin";
                break;
            case "qzone_sns":
                platformParam = "qq";
                break;
            case "sina_weibo":
                platformParam = "sinaweibo";
                break;
            default:
                break;
        }
        return platformParam;
    }

    @Override
    protected void setupWidgets(View view) {
        // Each watcher undoes its own field's error state and recomputes the confirm button on
        // every edit.
        mobileNumInput.addTextChangedListener(new MobileTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        retrievePasswordView.setOnClickListener(new RetrievePasswordClickListener(this));
        confirmButton.setOnClickListener(new LoginClickListener(this));
        authCodeLoginView.setOnClickListener(new AuthCodeLoginClickListener(this));
        // arrowImage is looked up in bindViews, so setupWidgets must come after it.
        arrowImage.setOnClickListener(new ThirdPartyExpandClickListener(this));
        mobileClearView.setOnClickListener(new ClearMobileClickListener(this));
        passwordClearView.setOnClickListener(new ClearPasswordClickListener(this));
    }

    /**
     * Enables the button only when the number passes AccountUtils.isChinesePhone and the password
     * is non-empty. confirmDisabled skips restyling when the state has not changed; for example,
     * typing a third password character after a second leaves the button untouched.
     */
    void updateConfirmButton(CharSequence mobile, CharSequence password) {
        if (AccountUtils.isChinesePhone(mobile) && AccountUtils
                .isNotEmpty(password)) {
            if (confirmDisabled) {
                confirmDisabled = false;
                // Both states set the same background selector; only the enabled flag and the text
                // colour differ, white against white_50.
                confirmButton.setBackgroundResource(ThemeResources
                        .resolveResource(R.drawable.material_btn_red_selector));
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(ThemeResources
                        .getColor(getContext(), R.color.material_white, false));
            }

        } else {
            if (!confirmDisabled) {
                confirmDisabled = true;
                confirmButton.setBackgroundResource(ThemeResources
                        .resolveResource(R.drawable.material_btn_red_selector));
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(ThemeResources
                        .getColor(getContext(), R.color.material_white_50, false));
            }
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        final String label = isVisibleToUser ? "password_login_show" : "password_login_close";
        EventLogger.logEvent(getActivity(), "register_new",
                label, 0L, 0L, eventParams);
    }

    private void initEventParams() {
        // Only an AccountLoginActivity host supplies source and position; any other host gets the
        // OTHERS value for both.
        if (getActivity() instanceof AccountLoginActivity) {
            // The pair holds the source first and the position second, as read below.
            Pair<AccountLoginDialog.Source, AccountLoginDialog.Position> posAndSource
                    = ((AccountLoginActivity) getActivity()).getSourceAndPosition();
            eventParams = JsonUtils.putPairs(JsonUtils.newJsonObjectPair("source", posAndSource.first
                    .source), new String[]{"position", posAndSource.second.position});

        } else {
            eventParams = JsonUtils.putPairs(JsonUtils.newJsonObjectPair("source", AccountLoginDialog
                    .Source.OTHERS.source), new String[]{"position", AccountLoginDialog.Position.OTHERS
                    .position});
        }
        ((PasswordLoginPresenter) getPresenter()).setEventParams(eventParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops an expand animation that is still running once the views it moves are gone.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        // Dismissing the progress dialog here also fires LoginDismissListener, which cancels the
        // presenter's pending tasks.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog
                    .dismiss();
        }
        if (noAccountDialog != null && noAccountDialog.isShowing()) {
            noAccountDialog
                    .dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog
                    .dismiss();
        }
    }

    protected PasswordLoginPresenter newPresenter(Context context) {
        return new PasswordLoginPresenter(context);
    }

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = DialogHelper.createProgressDialog(activity);
                progressDialog.setOnDismissListener(new LoginDismissListener(this));
            }
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Every dismissal, this one included, runs LoginDismissListener and cancels the
        // presenter's pending tasks.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showNoAccountDialog() {
        reportEvent("account_not_exist");
        noAccountDialog = DialogHelper.createAlertDialogBuilder(getActivity())
                .setMessage(getString(R.string.account_no_account_error))
                .setNegativeButton(getString(R.string.cancel), new NoAccountCancelListener(this))
                .setPositiveButton(getString(R.string.confirm), new NoAccountConfirmListener(this))
                .show();
    }

    @Override
    public void showConfirmDialog(String message) {
        // create() is used instead of show() so the cancel listener is set before the dialog
        // appears. Because the negative button calls cancel(), it also reports login_pop_cancel.
        confirmDialog = DialogHelper.createAlertDialogBuilder(getActivity())
                .setMessage(message)
                .setNegativeButton(getString(R.string.cancel), new FindPasswordCancelListener(this))
                .setPositiveButton(getString(R.string.confirm), new FindPasswordConfirmListener(this)).create();
        confirmDialog.setOnCancelListener(new FindPasswordDismissListener(this));
        confirmDialog
                .show();
    }

    @Override
    protected void onPrepare() {
        UIUtils.setViewVisibility(titleView, View.GONE);
        ViewUtils.setDefaultTint(mobileNumInput);
        ViewUtils.setDefaultTint(passwordInput);
    }

    @Override
    public void showMobileError() {
        // Marks the number invalid with an error label, red text and a warning cursor;
        // MobileTextWatcher resets all three on the next edit.
        mobileInputLayout.setError(DrawableUtils.getString(getContext(), R.string
                .account_mobile_num_error));
        mobileNumInput.setTextColor(ThemeResources.getColor(getContext(), R.color
                .material_red, false));
        ViewUtils.setCursorDrawable(mobileNumInput, R.drawable.material_edit_text_warning_cursor);
    }

    @Override
    public void showPasswordError(String message) {
        // An empty or null message leaves the field unchanged, so no blank error label appears.
        if (!TextUtils.isEmpty(message)) {
            passwordInputLayout.setError(message);
            passwordInput.setTextColor(ThemeResources.getColor(getContext(), R.color.material_red,
                    false));
            ViewUtils.setCursorDrawable(passwordInput, R.drawable
                    .material_edit_text_warning_cursor);
        }
    }

    @Override
    public void showToast(String message) {
        UIUtils.showToast(getActivity(), 0, message);
    }

    /**
     * Puts the caret at the end of the number. The confirm button state is then updated from both
     * inputs.
     */
    @Override
    public void setMobileNum(String mobileNum) {
        mobileNumInput.setText(mobileNum);
        // A null mobileNum would throw here at length().
        mobileNumInput.setSelection(mobileNum.length());
        updateConfirmButton(mobileNum, passwordInput.getText());
        UIUtils.setViewVisibility(mobileClearView, TextUtils.isEmpty(mobileNum) ? View.GONE : View
                .VISIBLE);
    }

    /**
     * Dialog listeners report their event names through this method, which passes them to the
     * presenter.
     */
    void reportEvent(String event) {
        ((PasswordLoginPresenter) getPresenter()).reportEvent(event);
    }

    @Override
    public void showVerifyDialog(String mobile, String verifyCode, int countDownDuration, CaptchaHelper.CaptchaCallback listener) {
        // Delegates to the CaptchaHelper made in initData and passes the caller's callback on.
        verifyDialog.showCaptcha(mobile, verifyCode, countDownDuration, listener);
    }

    @Override
    public void dismissVerifyDialog() {
        verifyDialog.dismissCaptcha();
    }

    /**
     * A code that the weixin app handed back signs in through the account manager.
     */
    @Override
    public void onCodeResult(String weixinTokenCode) {
        // Skipped while detached, since authWithSession is given the activity.
        if (getActivity() != null) {
            AccountManager.getInstance().authWithSession(getActivity(), "weixin", weixinTokenCode);
        }
    }
}
