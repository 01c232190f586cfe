/*
 * Account settings screen built on AccountSettingsFragment. It wires the profile rows (name,
 * description, mobile, password change) to listeners, lists third-party platforms as switch rows,
 * and adds mobile-specific bind and unbind flows. Integer index tags on the switch rows link each
 * row back to the platforms array; handleUnbindResult and unbindAccountItem use them to find the
 * account to update. Name and description edits open ModifyNameActivity, and NameChangeEvent
 * messages arrive over MessageBus, which is registered in onActivityCreated and unregistered in
 * onDestroyView. The mobile row text and the password row visibility are computed from the mobile
 * binding in both onViewCreated and refreshAccountItems.
 */
package com.ss.android.article.base.feature.user.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AccountSettingsFragment;
import com.ss.android.account.activity.mobile.AccountApiClient;
import com.ss.android.account.activity.mobile.CaptchaHandler;
import com.ss.android.account.activity.mobile.EventLogger;
import com.ss.android.account.customview.dialog.AccountDialogs;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.appbase.AuthCallbackWrapper;
import com.ss.android.newmedia.appbase.DialogCallbacks;
import com.ss.android.theme.RippleUtils;

public class AccountSettingFragment extends AccountSettingsFragment {

    private View avatarView;
    private View nameView;
    private View descView;
    private View mobileView;
    private View passwordChangeView;
    private TextView mobileNumText;
    /**
     * Created lazily by getProgressDialog and reset to null in onDestroyView.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the cancel callback from the latest showUnbindDialog call.
     */
    private DialogCallbacks authCallback;
    private CallbackHandler.Callback loginCallback;
    /**
     * logPageAndLoginEvent sends the same event name to both trackers; they differ only in the
     * label given here.
     */
    private EventLogger pageTracker = new EventLogger("xiangping");
    private EventLogger loginTracker = new EventLogger("login");
    /**
     * Created in onActivityCreated, used for mobile unbind requests, and shared with
     * bindPresenter.
     */
    AccountApiClient accountApi;
    CaptchaHandler bindPresenter;
    /**
     * True only while bindAccountItem is setting switch states. It is package-private, so listener
     * classes in this package can read it.
     */
    boolean binding = false;
    /**
     * Replaced on each mobile unbind request in requestUnbind.
     */
    private UnbindMessageHandler unbindHandler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain every id looked up here, because later methods such as
        // hideAccountRows and refreshAccountItems use these fields without null checks.
        avatarView = view.findViewById(R.id.account_user_head);

        nameView = view.findViewById(R.id.account_user_name);
        nameView.setOnClickListener(new UsernameClickListener(this));

        descView = view.findViewById(R.id.account_user_desc);
        descView.setOnClickListener(new UnbindClickListener(this));

        mobileView = view.findViewById(R.id.account_mobile_num);
        mobileNumText = (TextView) view.findViewById(R.id.account_mobile_num_text);
        mobileView.setOnClickListener(new BindMobileClickListener(this));

        // A bound mobile account shows its screen name in ssxinzi3; otherwise the bind prompt
        // shows in ssxinzi4. refreshAccountItems repeats this logic, and both places must stay in
        // step.
        if (accountManager.isPlatformBound(PlatformAccount.MOBILE.name)) {
            mobileNumText.setText(PlatformAccount.MOBILE.screenName);
            mobileNumText.setTextColor(getResources().getColor(R.color.ssxinzi3));
        } else {
            mobileNumText.setText(R.string.bind_mobile);
            mobileNumText.setTextColor(getResources().getColor(R.color.ssxinzi4));
        }

        passwordChangeView = view.findViewById(R.id.account_pwd_change);
        passwordChangeView.setOnClickListener(new ChangePasswordClickListener(this));

        // The password change row is shown only while a mobile account is bound.
        passwordChangeView.setVisibility(accountManager.isPlatformBound(PlatformAccount.MOBILE.name) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onActivityCreated runs after onViewCreated, so the row fields used by hideAccountRows
        // are already set. The CaptchaHandler shares accountApi and receives loginCallback plus a
        // mobile verification callback.
        super.onActivityCreated(savedInstanceState);
        MessageBus.register(this);
        accountApi = new AccountApiClient(getActivity());
        loginCallback = new ChangePasswordMessageHandler(this);
        bindPresenter = new CaptchaHandler(
                getFragmentManager(),
                accountApi,
                loginCallback,
                new MobileVerifyCallback(this)
                );
        hideAccountRows();
    }

    /**
     * Passes false to setClickableBackground for each of the five profile rows; the click
     * listeners set in onViewCreated stay attached.
     */
    private void hideAccountRows() {
        RippleUtils.setClickableBackground(avatarView, false);
        RippleUtils.setClickableBackground(nameView, false);
        RippleUtils.setClickableBackground(descView, false);
        RippleUtils.setClickableBackground(mobileView, false);
        RippleUtils.setClickableBackground(passwordChangeView, false);
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and its reference dropped so getProgressDialog builds a new one
        // for the next view.
        MessageBus.unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroyView();
    }

    /**
     * Opens ModifyNameActivity in nickname mode (type 1) with a length range of 2 to 20, prefilled
     * with the displayed name. Does nothing when the fragment is detached.
     */
    public void editUsername() {
        if (getActivity() == null) {
            return;
        }
        AppLog.onEvent("account_setting_username", "source", fromSource);
        String name = userNameText.getText().toString();
        ModifyNameActivity.start(getActivity(), 1, 2, 20, name);
    }

    @Override
    protected void saveUserName(String name) {
        nameProgress.setVisibility(View.VISIBLE);
        super.saveUserName(name);
    }

    /**
     * Opens ModifyNameActivity in description mode (type 2) with a length range of 0 to 100,
     * prefilled with the stored description.
     */
    public void editSignature() {
        if (getActivity() == null) {
            return;
        }
        AppLog.onEvent("account_signiture", "source", fromSource);
        String desc = accountManager.getUserDescription();
        ModifyNameActivity.start(getActivity(), 2, 0, 100, desc);
    }

    /**
     * Saves msg as the user description through accountHelper and shows the description progress
     * indicator. Skipped when the view is no longer valid.
     */
    private void showBindError(String msg) {
        if (!isViewValid()) {
            return;
        }
        accountHelper.saveDesc(msg);
        descProgress.setVisibility(View.VISIBLE);
    }

    @Subscriber
    public void onModifyUserInfoEvent(NameChangeEvent event) {
        if (!isViewValid()) {
            return;
        }
        if (event.code == 1) {
            saveUserName(event.name);
        } else {
            showBindError(event.name);
        }
    }

    @Override
    protected PlatformAccount[] getAccountTypes() {
        return new PlatformAccount[]{
                PlatformAccount.WEIXIN,
                PlatformAccount.SECONDARY,
                PlatformAccount.PRIMARY
        };
    }

    @Override
    protected void addAccountItems(LayoutInflater inflater) {
        // Each row and its switch get the same index tag, counting from 0 in platforms order.
        // Every switch gets its own SettingCheckedListener.
        if (platforms.length > 0) {
            int index = 0;
            for (PlatformAccount account : platforms) {
                View itemView = inflater.inflate(R.layout.material_account_thrid_item,
                        accountsContainer, false);
                accountsContainer.addView(itemView);
                ((TextView) itemView.findViewById(R.id.preference_textview))
                        .setText(account.titleRes);

                SwitchCompat switchButton = (SwitchCompat)itemView.findViewById(R.id
                        .material_preference_switcher);
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setTag(index);
                switchButton.setOnCheckedChangeListener(new SettingCheckedListener(this));

                itemView.setTag(index);
                bindAccountItem(itemView, account);

                ++index;
            }
        }
    }

    @Override
    protected void bindAccountItem(View itemView, PlatformAccount account) {
        // The binding flag is set at the start and cleared at the end, so it is true only while
        // the switch updates below run. An unbound account only has its switch cleared; its title
        // stays as set in addAccountItems.
        binding = true;
        TextView accountTextView = ((TextView) itemView.findViewById(R.id.preference_textview));
        View accountSwitch = itemView.findViewById(R.id.material_preference_switcher);
        if (account.bound) {
            String name = account.screenName;
            if (name == null) {
                name = "";
            }

            accountTextView.setText(account.titleRes);
            if (!StringUtils.isEmpty(name)) {
                // Names longer than 12 characters are cut to 12 plus "...". For example, a
                // 15-character name "abcdefghijklmno" shows as "Title(abcdefghijkl...)".
                if (name.length() > 12) {
                    name = name.substring(0, 12) + "...";
                }
                accountTextView.setText(accountTextView.getText().toString()
                        + "(" + name + ")");
            } else {
                accountTextView.setText(account.titleRes);
            }
            setChecked(accountSwitch, true);
        } else {
            setChecked(accountSwitch, false);
        }
        binding = false;
    }

    @Override
    protected void handleUnbindResult(boolean success, String platform, int errorCode) {
        if (!isViewValid() || getActivity() == null
                || StringUtils.isEmpty(platform)) {
            return;
        }

        String errMsg = null;
        if (!success) {
            int msgId;
            switch (errorCode) {
                case 12:
                    msgId = R.string.ss_unbind_fail_no_connection;
                    break;
                case 14:
                    msgId = R.string.ss_unbind_fail_network_timeout;
                    break;
                case 15:
                    msgId = R.string.ss_unbind_fail_network_error;
                    break;
                default: {
                    msgId = R.string.ss_unbind_fail_unknown;
                    break;
                }
            }
            errMsg = getString(msgId);
        }

        // Finds the row whose index tag points to the account named platform. Rows without a valid
        // Integer tag are skipped, and only the first match is updated.
        int childCount = accountsContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View itemView = accountsContainer.getChildAt(i);
            Object tag = itemView.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                continue;
            }
            int index = (Integer) tag;
            if (index < 0 || index >= platforms.length) {
                continue;
            }
            PlatformAccount account = platforms[index];
            if (account.name.equals(platform)) {
                // bindStates for this row is cleared whether or not the unbind succeeded.
                bindStates[index] = false;
                TextView textView = (TextView) itemView.findViewById(R.id.preference_textview);
                View switchBtn = itemView.findViewById(R.id.material_preference_switcher);
                textView.setText(account.titleRes);
                // On success the account is marked unbound and its switch cleared. On failure the
                // title is restored with the screen name after a space and an opening parenthesis
                // (cut to 12 characters plus "..."), the switch is checked again, and the error is
                // shown as a toast.
                if (success) {
                    account.bound = false;
                    setChecked(switchBtn, false);
                } else {
                    String displayName = account.screenName;
                    if (displayName == null) {
                        displayName = "";
                    }
                    if (displayName.length() > 12) {
                        displayName = displayName.substring(0, 12) + "...";
                    }
                    textView.setText(textView.getText().toString() + " ("
                            + displayName + ")");
                    setChecked(switchBtn, true);
                    showToast(0, errMsg);
                }
                break;
            }
        }
    }

    @Override
    protected void unbindAccountItem(View itemView) {
        if (itemView == null || getActivity() == null) {
            return;
        }

        Object tag = itemView.getTag();
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        int index = (Integer) tag;
        if (index < 0 || index >= platforms.length) {
            return;
        }
        PlatformAccount account = platforms[index];
        if (!account.bound) {
            return;
        }

        // Set true here; handleUnbindResult sets it back to false for the matching platform.
        bindStates[index] = true;

        TextView textView = (TextView) itemView.findViewById(R.id.preference_textview);
        View switchBtn = itemView.findViewById(R.id.material_preference_switcher);
        textView.setText(account.titleRes);

        setChecked(switchBtn, false);

        requestUnbind(itemView, account);
    }

    @Override
    protected void authorizeAccount(PlatformAccount account) {
        if (account == PlatformAccount.MOBILE) {
            logPageAndLoginEvent("auth_mobile");
            AccountDialogs.showBindMobileDialog(getActivity(), new UnbindDialogCallback(this));
        } else {
            if (account == PlatformAccount.WEIXIN) {
                logPageAndLoginEvent("auth_weixin");
            }
            super.authorizeAccount(account);
        }
    }

    @Override
    protected void requestUnbind(final View itemView, final PlatformAccount account) {
        if (account == PlatformAccount.MOBILE) {
            logPageAndLoginEvent("account_setting_mobile");
            unbindHandler = new UnbindMessageHandler(this);
            accountApi.requestUnbindMobile(new WeakHandler(unbindHandler));
        } else {
            if (account == PlatformAccount.WEIXIN) {
                logPageAndLoginEvent("account_setting_weixin");
            }
            super.requestUnbind(itemView, account);
        }
    }

    @Override
    protected void refreshAccountItems() {
        super.refreshAccountItems();
        Resources resources = getResources();
        if (accountManager.isPlatformBound(PlatformAccount.MOBILE.name)) {
            mobileNumText.setText(PlatformAccount.MOBILE.screenName);
            mobileNumText.setTextColor(resources.getColor(R.color.ssxinzi3));
        } else {
            mobileNumText.setText(R.string.bind_mobile);
            mobileNumText.setTextColor(resources.getColor(R.color.ssxinzi4));
        }

        passwordChangeView.setVisibility(accountManager.isPlatformBound(PlatformAccount.MOBILE.name) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == -1) {
            AccountManager.getInstance().refreshUserInfo(getActivity());
        }
        if (requestCode == 100 && resultCode == -1) {
            AccountManager.getInstance().refreshUserInfo(getActivity());
            refreshAccountItems();
        }

        if (resultCode == 0 && data != null) {
            String error = data.getStringExtra("content");
            UIUtils.displayToast(getActivity(), 0, error);
        }
    }

    /**
     * Returns false whenever mobile is bound. Otherwise it counts bound accounts in platforms and
     * returns true only when exactly one is bound. For example, only WEIXIN bound gives a count of
     * 1 and true; none bound gives false.
     */
    boolean isOnlyOneBound() {
        if (accountManager.isPlatformBound(PlatformAccount.MOBILE.name)) {
            return false;
        } else if (platforms != null && platforms.length > 0) {
            int size = 0;
            for (PlatformAccount platform : platforms) {
                if (accountManager.isPlatformBound(platform.name)) {
                    ++size;
                }
            }
            return size == 1;
        } else {
            return false;
        }
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog. Confirming goes to
     * UnbindConfirmListener, and cancelling the dialog reaches authCallback through
     * AuthCallbackWrapper. authCallback is replaced on every call.
     */
    void showUnbindDialog() {
        SSAlertDialog.Builder builder = AppData.getInstance().createDialogBuilder(getActivity());
        builder.setMessage(getString(R.string.bind_third_dlg_title));
        builder.setNegativeButton(R.string.ss_cancel, null);
        builder.setPositiveButton(R.string.bind_third_dlg_btn, new UnbindConfirmListener(this));
        authCallback = new UnbindCancelListener(this);
        builder.setOnCancelListener(new AuthCallbackWrapper(authCallback));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Creates the dialog on first use and shows it if it is hidden, so every call both displays
     * and returns it. Touching outside the dialog does not cancel it.
     */
    ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppData.getInstance().createProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        return progressDialog;
    }

    /**
     * Skips when the view is no longer valid. The dialog object is kept, so getProgressDialog can
     * show it again.
     */
    void dismissProgress() {
        if (!isViewValid()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void logPageAndLoginEvent(String event) {
        pageTracker.logEvent(getActivity(), event);
        loginTracker.logEvent(getActivity(), event);
    }

    /**
     * Views that are not Checkable are left unchanged.
     */
    private void setChecked(View switchView, boolean checked) {
        if (switchView instanceof Checkable) {
            ((Checkable) switchView).setChecked(checked);
        }
    }
}
