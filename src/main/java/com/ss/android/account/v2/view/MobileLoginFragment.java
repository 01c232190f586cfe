/*
 * Builds the login screen in stages. initViews finds the fields and wires the clear icons,
 * bindViews adds the third-party icons and sets the first confirm state, setupWidgets attaches the
 * remaining listeners, and initData creates the captcha helper and event params. Later stages read
 * views found earlier: bindViews needs the fields from initViews, and setupWidgets needs arrowIcon
 * from bindViews. The helper listeners read the package-private fields directly. Confirm,
 * send-code, password and platform actions go to getPresenter cast to MobileLoginPresenter, and
 * the MobileLoginView methods show errors, loading, countdown and captcha on request.
 */
package com.ss.android.account.v2.view;

import android.animation.AnimatorSet;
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
import android.widget.Toast;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.presenter.BaseAccountFragment;
import com.ss.android.account.v2.flow.MobileLoginPresenter;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Mobile-number plus SMS-code login screen; forwards user actions to a MobileLoginPresenter and logs
 * each under the "register_new" event with eventParams.
 */
public class MobileLoginFragment extends BaseAccountFragment implements MobileLoginView {

    /**
     * Third-party icon container; its icon_container child is widened to match parent when the
     * arrow expands the row.
     */
    RelativeLayout thirdPartyLayout;
    ImageView mobileClearIcon;
    ImageView authClearIcon;
    EditText mobileNumEdit;
    EditText authCodeEdit;
    private TextView passwordLoginText;
    private TextView sendAuthCodeText;
    private TextView autoRegisterTips;
    private Button confirmButton;
    private TextView titleText;
    TextInputLayout mobileInputLayout;
    private View passwordDivider;
    TextInputLayout authCodeInputLayout;
    ImageView arrowIcon;
    /**
     * Both lists are filled by ThirdPartyLoginViews.addLoginIcons and feed the expand animation;
     * expandIcons are the extra icons made visible on expand.
     */
    List<ImageView> thirdPartyIcons = new ArrayList<>();
    List<ImageView> expandIcons = new ArrayList<>();
    /**
     * Set by ThirdPartyLayoutListener after an expand, and cancelled in onDestroyView if still
     * running.
     */
    AnimatorSet expandAnimator;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private ProgressDialog loadingDialog;
    /**
     * Reference icon whose screen left, before and after expanding, gives the animation offset.
     */
    ImageView weixinIcon;
    /**
     * Holds the button's last applied state so updateConfirmButton restyles only on a change; it
     * starts false, so the first invalid check disables the button.
     */
    private boolean confirmDisabled;
    /**
     * Source and position params attached to each event this screen logs and shared with the
     * presenter; null until initEventParams runs.
     */
    JSONObject eventParams;

    /**
     * Single helper behind showVerifyDialog and dismissVerifyDialog, created in initData.
     */
    private CaptchaHelper authDialog;


    public static MobileLoginFragment newInstance(Bundle args) {
        MobileLoginFragment fragment = new MobileLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_mobile_login_fragment;
    }

    @Override
    protected void initViews(View root) {
        mobileInputLayout = (TextInputLayout) root.findViewById(R.id.edt_mobile_num_layout);
        passwordLoginText = (TextView) root.findViewById(R.id.tv_login_with_password);
        sendAuthCodeText = (TextView) root.findViewById(R.id.material_tv_send_auth_code);
        // The send-code link is forced visible, whatever the layout declares.
        UIUtils.setViewVisibility(sendAuthCodeText, View.VISIBLE);
        mobileNumEdit = (EditText) root.findViewById(R.id.edt_mobile_num);
        authCodeEdit = (EditText) root.findViewById(R.id.edt_auth_code);
        autoRegisterTips = (TextView) root.findViewById(R.id.tv_auto_register_tips);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);
        titleText = (TextView) root.findViewById(R.id.txt_title);
        mobileClearIcon = (ImageView) root.findViewById(R.id.mobile_num_clear_img);
        passwordDivider = root.findViewById(R.id.password_divider);
        authCodeInputLayout = (TextInputLayout) root.findViewById(R.id.auth_code_input_layout);

        mobileClearIcon.setOnClickListener(new ClearMobileNumListener(this));
        authClearIcon = (ImageView) root.findViewById(R.id.auth_num_clear_img);
        authClearIcon.setOnClickListener(new ClearAuthCodeListener(this));

        // Both fields start with the normal cursor; the error methods swap in the warning cursor
        // and the text watchers restore this one.
        ViewUtils.setCursorDrawable(mobileNumEdit, R.drawable.material_edit_text_cursor);
        ViewUtils.setCursorDrawable(authCodeEdit, R.drawable.material_edit_text_cursor);
    }

    @Override
    protected void initData() {
        authDialog = new CaptchaHelper(getActivity());
        // Params must exist before the show event below, or that event would log without them;
        // initEventParams also needs the presenter already created, since it hands the params to
        // it.
        initEventParams();
        setUserVisibleHint(true);
    }

    @Override
    protected void bindViews(View root, Bundle savedInstanceState) {

        thirdPartyLayout = (RelativeLayout) root.findViewById(R.id.third_party_login_layout);
        ThirdPartyLoginViews.addLoginIcons(getActivity(), thirdPartyLayout, thirdPartyIcons, expandIcons,
                new MobileLoginThirdPartyListener(this));

        weixinIcon = (ImageView) thirdPartyLayout.findViewById(R.id.img_weixin);
        arrowIcon = (ImageView) thirdPartyLayout.findViewById(R.id.img_arrow);

        // Sets the first confirm state from whatever the fields hold; with both empty, the button
        // becomes disabled.
        updateConfirmButton(mobileNumEdit.getText(), authCodeEdit.getText());
    }

    /**
     * Maps a platform name to the channel used in event names: "weixin" stays "weixin",
     * "qzone_sns" becomes "qq", "sina_weibo" becomes "sinaweibo", and anything else gives an empty
     * string. A null platform throws, because a String switch calls methods on its value.
     */
    String mapShareChannel(String platform) {
        String channel = "";
        switch (platform) {
            case "weixin":
                channel = "weixin";
                break;
            case "qzone_sns":
                channel = "qq";
                break;
            case "sina_weibo":
                channel = "sinaweibo";
                break;
            default:
                break;
        }
        return channel;
    }

    @Override
    protected void onPrepare() {
        UIUtils.setViewVisibility(titleText, View.GONE);

        ViewUtils.setDefaultTint(mobileNumEdit);
        ViewUtils.setDefaultTint(authCodeEdit);

        UIUtils.setViewVisibility(passwordDivider, View.VISIBLE);
        UIUtils.setViewVisibility(autoRegisterTips, View.GONE);
    }


    @Override
    protected void setupWidgets(View root) {
        passwordLoginText.setOnClickListener(new PasswordLoginClickListener(this));
        sendAuthCodeText.setOnClickListener(new MobileLoginSendAuthCodeClickListener(this));
        // Each field's watcher rechecks both fields, so editing either one updates confirm.
        mobileNumEdit.addTextChangedListener(new MobileLoginNumTextWatcher(this));
        authCodeEdit.addTextChangedListener(new MobileLoginAuthCodeTextWatcher(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        arrowIcon.setOnClickListener(new ExpandThirdPartyListener(this));
    }

    /**
     * Enables confirm only when the number has a valid phone length and the code is valid. Both
     * branches apply the same background and differ only in enabled state and text colour,
     * material_white versus material_white_50.
     */
    void updateConfirmButton(CharSequence mobileNum, CharSequence authCode) {
        if (AccountUtils.isValidPhoneLength(mobileNum) && AccountUtils.isCodeValid(authCode)) {
            // Restyles only on a change from disabled to enabled, so repeated valid keystrokes do
            // nothing.
            if (confirmDisabled) {
                confirmDisabled = false;
                confirmButton.setBackgroundResource(ThemeResources.resolveResource(R.drawable.material_btn_red_selector));
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(ThemeResources.getColor(getContext(), R.color.material_white, false));
            }
        } else if (!confirmDisabled) {
            confirmDisabled = true;
            confirmButton.setBackgroundResource(ThemeResources.resolveResource(R.drawable.material_btn_red_selector));
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ThemeResources.getColor(getContext(), R.color.material_white_50, false));
        }
    }


    /**
     * Each call logs "mobile_login_show" or "mobile_login_close" with the current eventParams,
     * which are null if this runs before initData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String tag;
        if (isVisibleToUser) {
            tag = "mobile_login_show";
        } else {
            tag = "mobile_login_close";
        }
        EventLogger.logEvent(getActivity(), "register_new", tag, 0L, 0L, eventParams);
    }

    /**
     * Builds source and position from the host AccountLoginActivity's pair, or from the OTHERS
     * values for any other host, then gives the same object to the presenter.
     */
    private void initEventParams() {
        if (getActivity() instanceof AccountLoginActivity) {
            Pair<AccountLoginDialog.Source, AccountLoginDialog.Position> pair =
                    ((AccountLoginActivity) getActivity()).getSourceAndPosition();
            eventParams = JsonUtils.putPairs(
                    JsonUtils.newJsonObjectPair("source", pair.first.source),
                    "position", pair.second.position);
        } else {
            eventParams = JsonUtils.putPairs(
                    JsonUtils.newJsonObjectPair("source", AccountLoginDialog.Source.OTHERS.source),
                    "position", AccountLoginDialog.Position.OTHERS.position);
        }
        ((MobileLoginPresenter) getPresenter()).setEventParams(eventParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator targets icons of the destroyed view hierarchy, so a running one is stopped.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
    }

    /**
     * createPresenter delegates here; the casts of getPresenter throughout rely on this returning
     * a MobileLoginPresenter.
     */
    protected MobileLoginPresenter buildPresenter(Context context) {
        return new MobileLoginPresenter(context);
    }

    @Override
    protected BasePresenter createPresenter(Context context) {
        return buildPresenter(context);
    }

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        // Does nothing while detached from an activity.
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createProgressDialog(activity);
                // Any dismissal, by the user or by hideLoading, cancels the presenter's pending
                // tasks through this listener.
                loadingDialog.setOnDismissListener(new MobileLoginDismissListener(this));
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
    public void showMobileNumError() {
        String errorMessage = DrawableUtils.getString(getContext(), R.string.account_mobile_num_error);
        mobileInputLayout.setError(errorMessage);
        mobileNumEdit.setTextColor(ThemeResources.getColor(getContext(), R.color.material_red, false));
        ViewUtils.setCursorDrawable(mobileNumEdit, R.drawable.material_edit_text_warning_cursor);
    }

    @Override
    public void showAuthCodeError(String errorMessage) {
        // A null or empty message leaves the field and its styling unchanged.
        if (!TextUtils.isEmpty(errorMessage)) {
            authCodeInputLayout.setError(errorMessage);
            authCodeEdit.setTextColor(ThemeResources.getColor(getContext(), R.color.material_red, false));
            ViewUtils.setCursorDrawable(authCodeEdit, R.drawable.material_edit_text_warning_cursor);
        }
    }

    @Override
    public void showToast(String errorMessage) {
        UIUtils.displayToast(getActivity(), Toast.LENGTH_SHORT, errorMessage);
    }

    @Override
    public void showResendCountdown(int countdown) {
        // A countdown of 0 re-enables the link and shows resend_info in red. Any other value, such
        // as 30, disables it and shows resend_info_time formatted with 30 in material_black_38, so
        // negative values are also treated as still counting.
        if (countdown == 0) {
            if (!sendAuthCodeText.isEnabled()) {
                sendAuthCodeText.setEnabled(true);
            }
            sendAuthCodeText.setText(getString(R.string.resend_info));
            sendAuthCodeText.setTextColor(ThemeResources.getColor(getContext(), R.color.material_red, false));
        } else {
            if (sendAuthCodeText.isEnabled()) {
                sendAuthCodeText.setEnabled(false);
            }
            sendAuthCodeText.setText(getString(R.string.resend_info_time, countdown));
            sendAuthCodeText.setTextColor(ThemeResources.getColor(getContext(), R.color.material_black_38, false));
        }
    }

    @Override
    public void setMobileNum(String mobileNum) {
        mobileNumEdit.setText(mobileNum);
        // mobileNum must be non-null, since its length is used to place the cursor at the end.
        mobileNumEdit.setSelection(mobileNum.length());
        // Checks the number's format, then sets the button state from both fields through
        // updateConfirmButton so confirmDisabled stays in step.
        if (AccountUtils.isChinesePhone(mobileNum)) {
            updateConfirmButton(mobileNum, authCodeEdit.getText());
        }
        UIUtils.setViewVisibility(mobileClearIcon, TextUtils.isEmpty(mobileNum) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showVerifyDialog(String mobileNum, String ticket, int action,
                           CaptchaHelper.CaptchaCallback captchaCallback) {
        // Uses the CaptchaHelper built in initData, so this needs initData to have run.
        authDialog.showCaptcha(mobileNum, ticket, action, captchaCallback);
    }

    @Override
    public void dismissVerifyDialog() {
        authDialog.dismissCaptcha();
    }

    /**
     * A code that the weixin app handed back signs in through the account manager.
     */
    @Override
    public void onCodeResult(String weixinTokenCode) {
        // Dropped while detached, since the account manager call needs the activity.
        if (getActivity() != null) {
            AccountManager.getInstance().authWithSession(getActivity(), "weixin", weixinTokenCode);
        }
    }
}
