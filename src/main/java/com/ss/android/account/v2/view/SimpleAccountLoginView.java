/*
 * Shows a quick-login panel with one entry for mobile login and three for third-party platforms.
 * Each click that ClickUtils allows starts the chosen flow and notifies the optional select
 * listener. It also logs a register_new event when both source and position are set, then
 * dismisses the owning dialog if one was given. Mobile login opens AccountLoginActivity, for a
 * result only when a request code and an Activity exist; the other entries open AuthorizeActivity
 * with a platform key. Callers set extras, request code, mode, source, position and dialog through
 * the setters before a click.
 */
package com.ss.android.account.v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ClickUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.theme.ThemeResources;

import org.json.JSONObject;

public class SimpleAccountLoginView extends LinearLayout implements View.OnClickListener,
        StateListener {

    /**
     * Optional owning dialog; onClick dismisses it after a handled click, without reporting a
     * close.
     */
    private AccountLoginDialog loginDialog;

    public interface LoginTypeSelectListener {
        void onMobileLogin();

        void onWeixinLogin();

        void onQqLogin();

        void onWeiboLogin();
    }

    private AccountLoginDialog.Source loginSource;
    private AccountLoginDialog.Position loginPosition;

    private Context context;

    private View mobileLoginView;
    private View wechatLoginView;
    private View qqLoginView;
    private View weiboLoginView;
    private TextView titleView;
    private Bundle extras;
    /**
     * -1 means no result is wanted; any value of 0 or above makes mobile login use
     * startActivityForResult.
     */
    private int requestCode = -1;

    /**
     * Chooses REGISTER instead of LOGIN as the account action sent to AccountLoginActivity.
     */
    private boolean registerMode = false;

    private LoginTypeSelectListener selectListener;
    private AccountManager accountManager;

    public SimpleAccountLoginView(Context context) {
        this(context, null);
    }

    public SimpleAccountLoginView(Context context, int layoutId) {
        this(context, null, 0, layoutId);
    }

    public SimpleAccountLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAccountLoginView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.layout.material_view_simple_login);
    }

    /**
     * Every constructor ends here; the forms without a layout id use material_view_simple_login.
     */
    public SimpleAccountLoginView(Context context, AttributeSet attrs, int defStyleAttr, int layoutId) {
        super(context, attrs, defStyleAttr);
        initViews(layoutId);
    }

    /**
     * Inflates the layout into this view, which becomes a vertical, centered, clickable column
     * with the theme's window background. It then wires each of the four login entries to onClick
     * and raises each by 4 dp.
     */
    private void initViews(int layoutId) {
        context = getContext();
        accountManager = AccountManager.getInstance();
        inflate(context, layoutId, this);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundResource(ThemeResources.resolveResource(R.color.material_default_window_bg));
        setGravity(Gravity.CENTER);

        mobileLoginView = findViewById(R.id.mobile_login);
        wechatLoginView = findViewById(R.id.wechat_login);
        qqLoginView = findViewById(R.id.qq_login);
        weiboLoginView = findViewById(R.id.weibo_login);
        titleView = (TextView) findViewById(R.id.login_title);

        mobileLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);

        float elevation = UIUtils.dip2Px(context, 4f);
        ViewCompat.setElevation(mobileLoginView, elevation);
        ViewCompat.setElevation(wechatLoginView, elevation);
        ViewCompat.setElevation(qqLoginView, elevation);
        ViewCompat.setElevation(weiboLoginView, elevation);
    }

    /**
     * Listens for account state only while attached, so a detached view does not stay registered
     * with the AccountManager instance.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accountManager.addStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        accountManager.removeStateListener(this);
    }

    /**
     * Account state changes are received but ignored.
     */
    @Override
    public void onFinish(boolean success, int tip) {
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils rejects are dropped entirely, including the dialog dismiss at the
        // end.
        if (ClickUtils.isClickAllowed()) {
            int viewId = v.getId();
            if (viewId == R.id.mobile_login) {
                Intent intent = new Intent(context, AccountLoginActivity.class);
                // Caller extras go in first, so the source, position and action extras written
                // after them win on a clash.
                if (extras != null) {
                    intent.putExtras(extras);
                }
                intent.putExtra("source", loginSource);
                intent.putExtra("position", loginPosition);
                intent.putExtra(AccountLoginActivity.EXTRA_ACCOUNT_TYPE, registerMode ? AccountLoginActivity.AccountAction.REGISTER : AccountLoginActivity.AccountAction.LOGIN);
                Activity activity = DeviceUtils.getActivity(context);
                // A result is only requested when requestCode is 0 or above and the context leads
                // to an Activity; the dialog's finish on dismiss is turned off first. Otherwise
                // the activity starts in a new task. Example: a requestCode of -1 takes the
                // new-task path even from an Activity.
                if (requestCode >= 0 && activity != null) {
                    if (loginDialog != null) {
                        loginDialog.disableFinishOnDismiss();
                    }
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                if (selectListener != null) {
                    selectListener.onMobileLogin();
                }
                trackEvent("quick_login_mobile");
            } else if (viewId == R.id.wechat_login) {
                // When ThirdPartyLoginViews reports the app missing, this shows a toast and
                // returns, skipping the listener, the event and the dialog dismiss.
                if (!ThirdPartyLoginViews.isWechatInstalled(context)) {
                    UIUtils.showToast(context, context.getString(R.string.toast_weixin_not_install));
                    return;
                }
                openAuthorizePage("weixin");

                if (selectListener != null) {
                    selectListener.onWeixinLogin();
                }
                trackEvent("quick_login_weixin");
            } else if (viewId == R.id.qq_login) {
                openAuthorizePage("qzone_sns");

                if (selectListener != null) {
                    selectListener.onQqLogin();
                }
                trackEvent("quick_login_qq");
            } else if (viewId == R.id.weibo_login) {
                openAuthorizePage("sina_weibo");

                if (selectListener != null) {
                    selectListener.onWeiboLogin();
                }
                trackEvent("quick_login_sinaweibo");
            }

            // Runs after every entry except the early return above; the close is not reported.
            if (loginDialog != null) {
                loginDialog.disableReportClose();
                loginDialog.dismiss();
            }
        }
    }

    /**
     * 用于上报登录入口打点
     */
    private void trackEvent(String label) {
        // Nothing is logged unless both source and position are set. The label becomes the event
        // label, and source and position go into the extra JSON.
        if (loginSource != null && loginPosition != null) {
            JSONObject extraInfo = JsonUtils.putPairs(
                    JsonUtils.newJsonObjectPair("source", loginSource.source),
                    new String[]{"position", loginPosition.position});
            EventLogger.onEvent(context, "register_new", label, 0L, 0L, extraInfo);
        }
    }

    /**
     * Until called, these stay null, -1 and false, so mobile login carries no extras, starts in a
     * new task and uses LOGIN.
     */
    public void setLoginExtras(Bundle extras, int requestCode, boolean registerMode) {
        this.extras = extras;
        this.requestCode = requestCode;
        this.registerMode = registerMode;
    }

    public void setLoginSourcePosition(AccountLoginDialog.Source source, AccountLoginDialog.Position position) {
        loginSource = source;
        loginPosition = position;
    }

    public void setLoginDialog(AccountLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    private void openAuthorizePage(String platform) {
        // Nothing opens when the context does not lead to an Activity.
        Context activity = DeviceUtils.getActivity(context);
        if (activity != null) {
            Intent intent = new Intent(activity, AuthorizeActivity.class);
            intent.putExtra("platform", platform);
            activity.startActivity(intent);
        }
    }

    /**
     * Does nothing when the layout has no login_title view.
     */
    public void setLoginTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSelectListener(LoginTypeSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Applies the dialog dimensions: equal padding on every side, the item width on each login
     * entry, a 16 dp margin on the mobile entry, and a full-width title.
     */
    public void applyLayoutSizes() {
        Resources resources = context.getResources();
        int paddingPx = resources.getDimensionPixelOffset(R.dimen.material_account_login_dialog_padding);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        final int mediateWidth = resources.getDimensionPixelOffset(R.dimen.material_account_login_dialog_item_width);
        UIUtils.updateLayout(mobileLoginView, mediateWidth, -3);
        UIUtils.updateLayout(wechatLoginView, mediateWidth, -3);
        UIUtils.updateLayout(qqLoginView, mediateWidth, -3);
        UIUtils.updateLayout(weiboLoginView, mediateWidth, -3);
        UIUtils.updateLayoutMargin(mobileLoginView, -3, ViewUtils.dpToPx(16.0F), -3, -3);
        UIUtils.updateLayout(titleView, ViewGroup.LayoutParams.MATCH_PARENT, -3);
    }
}
