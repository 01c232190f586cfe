/*
 * Shows the signed-in user's avatar, name, description and gender with an editor for each, plus
 * one row per third-party platform that can be bound or unbound. onCreateView builds the views and
 * tags each platform row with its index in platforms. onActivityCreated registers this fragment
 * with the account manager and creates a ProfileEditor that shares messageHandler, so avatar and
 * description outcomes arrive in handleMessage. Name results come back through
 * onFinishWithMessage, unbind results through handleMessage, and logout results through the
 * message bus in onLogoutEvent. bindStates holds one flag per platform, true while that row's
 * unbind is pending.
 */
package com.ss.android.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.params.LoginParams;
import com.ss.android.account.listener.ProfileEditor;
import com.ss.android.account.listener.ResultListener;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.listener.UnbindRequest;
import com.ss.android.account.listener.UpdateProfileRequest;
import com.ss.android.account.customview.dialog.AccountDialogs;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.SwipeHost;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;

public class AccountSettingsFragment extends BaseFragment implements WeakHandler.IHandler, ProfileEditor.Callback, StateListener, ResultListener {

    //<editor-fold desc="Constants">
    /**
     * 解绑第三方平台成功
     */
    private static final int MSG_UNBIND_SUCCESS = 1019;
    /**
     * 解绑第三方平台失败
     */
    private static final int MSG_UNBIND_FAIL = 1020;
    /**
     * 修改简介成功
     */
    private static final int MSG_DESC_SUCCESS = 1021;
    /**
     * 修改简介失败
     */
    private static final int MSG_DESC_ERROR = 1022;
    /**
     * 上传头像成功
     */
    private static final int MSG_UPDATE_AVATAR_SUCCESS = 1023;
    /**
     * 上传头像失败
     */
    private static final int MSG_UPDATE_AVATAR_FAIL = 1024;
    //</editor-fold>

    public boolean[] bindStates;
    /**
     * Last name submitted by saveUserName; after a failed update it prefills the dialog and fills
     * the ss_username_invalid and ss_username_exists tips.
     */
    String newName;
    /**
     * Gender as last read from or sent to the account manager: 1 checks the male button and 2 the
     * female one. onStop compares it with the manager's current value to decide whether to send an
     * update.
     */
    private int gender;
    /**
     * 正在保存的简介
     */
    String signature;

    /**
     * Fetched in onCreateView; the click listeners in this package read it directly.
     */
    public AccountManager accountManager;
    /**
     * Row tags are indexes into this array, so every handler that maps a row back to its platform
     * checks the tag against its length.
     */
    public PlatformAccount[] platforms;
    protected TextView userNameText;
    protected ProgressBar nameProgress;
    protected ProgressBar descProgress;
    protected View rootView;
    /**
     * Created in onActivityCreated; the avatar and description click listeners and
     * onActivityResult call it without a null check, so they rely on that having run.
     */
    protected ProfileEditor accountHelper;
    RadioGroup genderGroup;
    /**
     * Captured in onActivityCreated and used for the toasts in handleMessage, for event logging
     * and for the repeat-bind dialog.
     */
    private Activity hostActivity;

    /**
     * One listener shared by every platform row; it finds the row's platform through the view's
     * Integer tag.
     */
    protected final View.OnClickListener itemClickListener = new AccountItemClickListener(this);
    final RadioGroup.OnCheckedChangeListener genderListener = new GenderChangedListener(this);
    /**
     * Sent as the source value of AppLog events; it stays empty unless the arguments carry a from
     * string.
     */
    protected String fromSource = "";
    /**
     * Set from a cancelled authorization result and consumed once by onResume, which then shows
     * the repeat-bind dialog.
     */
    private boolean repeatBindError = false;
    /**
     * Both flags come from the arguments and are only passed on to the repeat-bind dialog.
     */
    private boolean useAnim;
    private boolean useSwipe;
    private ProgressBar headProgress;
    private AsyncImageView headImage;
    private ShiningView shiningView;
    private View descLayout;
    private View nameLayout;
    private View headLayout;
    private TextView descText;
    protected LinearLayout accountsContainer;

    /**
     * Holds this fragment weakly; it is passed to ProfileEditor and UnbindRequest, and its
     * messages land in handleMessage.
     */
    final WeakHandler messageHandler = new WeakHandler(this);
    /**
     * Read once per fragment instance and applied to the username input.
     */
    protected final InputFilter[] inputFilters = AccountDelegate.getInstance().getInputFilters();


    /**
     * Overridable source of the platform list; onCreateView calls it once, and both the number of
     * rows and the size of bindStates come from its result.
     */
    protected PlatformAccount[] getAccountTypes() {
        return accountManager.getPlatforms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onLogoutEvent receives bus events; onDestroyView unregisters.
        MessageBus.register(this);

        rootView = inflater.inflate(R.layout.material_ss_account_fragment2, container, false);
        accountManager = AccountManager.getInstance();
        platforms = getAccountTypes();

        nameLayout = rootView.findViewById(R.id.account_user_name);
        nameLayout.setOnClickListener(new UsernameClickListener(this));

        headImage = rootView.findViewById(R.id.account_head_image);

        shiningView = rootView.findViewById(R.id.shining_view);
        headProgress = rootView.findViewById(R.id.account_head_progress);
        headLayout = rootView.findViewById(R.id.account_user_head);
        nameProgress = rootView.findViewById(R.id.account_name_progress);
        descLayout = rootView.findViewById(R.id.account_user_desc);
        descLayout.setOnClickListener(new SignatureClickListener(this));
        descText = rootView.findViewById(R.id.account_desc_text);
        descProgress = rootView.findViewById(R.id.account_desc_progress);
        String desc = accountManager.getDescription();
        // A null, empty or whitespace-only description shows the lazy_desc placeholder, e.g. "  "
        // shows the placeholder while " hi " is shown as is.
        descText.setText(desc == null || StringUtils.isEmpty(desc.trim()) ? getString(R.string.lazy_desc) : desc);

        View logoutBtn = rootView.findViewById(R.id.logout);
        logoutBtn.setOnClickListener(new LogoutClickListener(this));

        userNameText = rootView.findViewById(R.id.account_name_text);
        userNameText.setText(accountManager.getUserName());

        accountsContainer = rootView.findViewById(R.id.ss_accounts_container);
        // All flags start false (Java's default, set again by the loop), meaning no unbind is
        // pending.
        bindStates = new boolean[platforms.length];
        for (int i = 0; i < bindStates.length; i++) {
            bindStates[i] = false;
        }

        // Must run after platforms and accountsContainer are set above; it inflates and tags one
        // row per platform.
        addAccountItems(inflater);

        // Only looked up here; its initial check and its listener are set in onActivityCreated
        // once gender is known.
        genderGroup = rootView.findViewById(R.id.gender_group);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // State listener and result listener are added here. onDestroyView removes both.
        accountManager.addStateListener((StateListener) this);
        accountManager.addResultListener((ResultListener) this);

        // Snapshot that onStop compares against the manager's value to detect a change made
        // through the radio buttons.
        gender = accountManager.getGender();
        hostActivity = getActivity();
        // Receives this fragment and messageHandler; showAvatarChooser, showDesc, showDescDialog
        // and handleActivityResult are later called on it.
        accountHelper = new ProfileEditor(getActivity(), this, messageHandler, this);

        Resources res = hostActivity.getResources();
        // Each of the avatar, name and description sections can be hidden through a boolean
        // resource.
        if (!res.getBoolean(R.bool.account2_show_layout_avatar)) {
            headLayout.setVisibility(View.GONE);
        }
        if (!res.getBoolean(R.bool.account2_show_layout_name)) {
            nameLayout.setVisibility(View.GONE);
        }
        if (!res.getBoolean(R.bool.account2_show_layout_desc)) {
            descLayout.setVisibility(View.GONE);
        }

        headImage.setImage(new Image(accountManager.getAvatarUrl()));
        // Without user info the auth type passed on is the empty string; the same call is repeated
        // after a successful avatar upload.
        ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(accountManager.getUserInfo() != null ? accountManager.getUserInfo().authType : ""));
        headLayout.setOnClickListener(new AvatarClickListener(this));

        Bundle bundle = getArguments();
        // Without arguments the defaults stay: no animation, no swipe and an empty source.
        if (bundle != null) {
            useAnim = bundle.getBoolean("use_anim", false);
            useSwipe = bundle.getBoolean("use_swipe", false);
            fromSource = bundle.getString("from", "");
        }

        // Any gender other than 1 or 2 leaves both buttons unchecked.
        if (gender == 1) {
            genderGroup.check(R.id.gender_male_button);
        } else if (gender == 2) {
            genderGroup.check(R.id.gender_famale_button);
        }
        // Attached only after the initial check, so restoring the saved gender does not call
        // setGender.
        genderGroup.setOnCheckedChangeListener(genderListener);
        // logEvent needs hostActivity, which is set above.
        logEvent("enter");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MessageBus.unregister(this);
        if (accountManager != null) {
            accountManager.removeResultListener((ResultListener) this);
            accountManager.removeStateListener((StateListener) this);
        }
    }

    /**
     * 编辑用户名的弹框
     *
     * @param causeByUpdateFailed 是否是由于接口失败而弹框
     * @param tip                 需要提示的文案
     */
    protected void showModifyNameDialog(boolean causeByUpdateFailed, String tip) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SSAlertDialog.Builder builder = AccountDelegate.getInstance().createDialog(activity);
            builder.setTitle(R.string.ss_modify_username);
            // The failure prefix plus tip is shown only when the dialog reopens after a failed
            // update with a non-empty tip; every other case shows the generic hint.
            if (causeByUpdateFailed && !StringUtils.isEmpty(tip)) {
                builder.setMessage(getString(R.string.ss_modify_failed) + tip);
            } else {
                builder.setMessage(R.string.ss_modify_tip);
            }
            View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.ss_modify_username, null);
            builder.setView(view);
            EditText input = view.findViewById(R.id.input);

            // The prefill comes from the displayed name, or after a failure from a non-empty
            // newName, so the user can correct the rejected name instead of retyping it.
            String originName = userNameText.getText().toString();
            if (causeByUpdateFailed && !StringUtils.isEmpty(newName)) {
                originName = newName;//上次编辑失败时编辑的用户名
            }
            input.setText(originName);
            // Puts the cursor at the end of the prefilled text.
            if (!StringUtils.isEmpty(originName)) {
                input.setSelection(originName.length());
            }
            input.setFilters(inputFilters);
            builder.setPositiveButton(R.string.ss_modify_confirm, new UsernameConfirmListener(this, input));
            builder.setNegativeButton(R.string.cancel, null);
            SSAlertDialog dialog = builder.create();
            dialog.setOnShowListener(new SoftInputShower(this, input));

            dialog.show();
            // The positive button is looked up after show() and null-checked; the watcher reacts
            // only to later edits, so the prefilled text does not change the button's state.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                input.addTextChangedListener(new UsernameLengthWatcher(positiveButton));
            }
        }
    }

    /**
     * Called by UsernameConfirmListener after it shows nameProgress; nothing is sent while the
     * fragment is detached.
     */
    protected void saveUserName(String name) {
        FragmentActivity act = getActivity();
        if (act != null) {
            // Stored before the request so onFinishWithMessage can quote it in the failure tip.
            newName = name;
            accountManager.updateUserName(act, name);
        }
    }

    /**
     * 退出登录的提示框
     */
    protected void showLogoutDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SSAlertDialog.Builder builder = AccountDelegate.getInstance().createDialog(activity);
            builder.setMessage(R.string.ss_logout_long_tip);
            builder.setTitle(R.string.ss_logout_confirm);
            builder.setPositiveButton(R.string.ss_logout_confirm1, new RetryClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * 退出登录
     */
    protected void logout() {
        FragmentActivity act = getActivity();
        if (act != null) {
            // Offline, only a toast is shown: no events are logged and no logout is requested.
            if (!NetworkUtils2.isNetworkAvailable()) {
                UIUtils.showToast(act, 0, R.string.ss_error_no_connections);
                return;
            }
            EventLogger.onEvent(getActivity(), "xiangping", "account_setting_signout");
            EventLogger.onEvent(getActivity(), "logout", "click", 0L, 0L, JsonUtils.newJsonObject("logout_type", "account"));
            accountManager.logout();
        }
    }

    /**
     * Redraws each tagged row from the current state of its platforms entry; onFinish and
     * onLogoutEvent call it after account state changes. Rows without an Integer tag are skipped.
     */
    protected void refreshAccountItems() {

        int count = accountsContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = accountsContainer.getChildAt(i);

                Object tag = child.getTag();
                if (tag == null || !(tag instanceof Integer)) {
                    continue;
                }
                int index = (Integer) tag;

                if (index < 0 || index >= platforms.length) {
                    return;
                }
                PlatformAccount platform = platforms[index];
                bindAccountItem(child, platform);
            }
        }
    }


    //<editor-fold desc="All about bind/unbind platform items">
    protected void addAccountItems(LayoutInflater inflater) {
        int len = platforms.length;
        if (len > 0) {
            int index = 0;
            for (PlatformAccount platform : platforms) {
                // The layout depends on position: a single platform uses the sole layout;
                // otherwise the first row uses head, the last uses end and the rest use center.
                // With three platforms the rows are head, center, end; with two they are head and
                // end.
                int layoutId = R.layout.ss_account_item_center;
                if (len == 1) {
                    layoutId = R.layout.ss_account_item_sole;
                } else if (index == 0) {
                    layoutId = R.layout.ss_account_item_head;
                } else if (index == len - 1) {
                    layoutId = R.layout.ss_account_item_end;
                }
                // Inflated against the container for its layout params but added explicitly, so
                // the row is attached exactly once.
                View child = inflater.inflate(layoutId, accountsContainer, false);
                accountsContainer.addView(child);
                child.setOnClickListener(itemClickListener);

                ImageView icon = (ImageView) child.findViewById(R.id.ss_icon);
                icon.setImageResource(platform.iconResId);
                TextView name = (TextView) child.findViewById(R.id.ss_name);
                name.setText(platform.titleRes);

                // The tag is the platform's index; click, refresh and unbind-result handling all
                // map the row back through it.
                child.setTag(index);
                bindAccountItem(child, platform);
                index++;
            }
        }
    }

    /**
     * Bound rows show the title with the platform screen name in parentheses and the cancel-bind
     * hint selected; unbound rows show the bare title and the click-bind hint unselected.
     */
    protected void bindAccountItem(View item, PlatformAccount platform) {
        TextView action = (TextView) item.findViewById(R.id.ss_hint);
        TextView name = (TextView) item.findViewById(R.id.ss_name);

        if (platform.bound) {
            String platformUserName = platform.screenName;
            if (platformUserName == null) {
                platformUserName = "";
            }
            // The title is set first so getText yields the resolved string; for title "X" and
            // screen name "abc" the row reads "X(abc)". A null or empty screen name leaves only
            // the title.
            name.setText(platform.titleRes);
            if (!StringUtils.isEmpty(platformUserName)) {
                String nameStr = name.getText().toString();
                nameStr = nameStr + "" + "(" + platformUserName + ")";
                name.setText(nameStr);
            } else {
                name.setText(platform.titleRes);
            }
            action.setText(R.string.account_account_cancel_bind);
            action.setSelected(true);
        } else {
            name.setText(platform.titleRes);
            action.setText(R.string.account_account_click_bind);
            action.setSelected(false);
        }
    }

    /**
     * A bound row opens the unbind confirmation unless its unbind is already pending, in which
     * case the tap is ignored; an unbound row logs a click event with the platform name and starts
     * authorization.
     */
    void onAccountItemClick(View v) {
        FragmentActivity act = getActivity();
        if (act != null) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }
            int index = (Integer) tag;
            if (index < 0 || index >= platforms.length) {
                return;
            }
            final PlatformAccount platform = platforms[index];
            if (platform.bound) {
                //已经绑定过
                if (!bindStates[index]) {
                    showUnbindConfirm(v, getString(platform.titleRes));
                }
            } else {
                EventLogger.onEvent(act, "xiangping", "account_setting_" + platform.name);
                authorizeAccount(platform);
            }
        }
    }

    public void showUnbindConfirm(final View item, final String platFormName) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // ss_confirm_unbind is a format string that receives the platform title.
            String message = getString(R.string.ss_confirm_unbind);
            SSAlertDialog.Builder builder = AccountDelegate.getInstance().createDialog(activity);
            builder.setTitle(R.string.ss_hint);
            builder.setMessage(String.format(message, platFormName));
            builder.setNegativeButton(R.string.ss_cancel, null);
            builder.setPositiveButton(R.string.ss_confirm, new UnbindConfirmListener(item));
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Runs after the user confirms: marks the row pending, shows it as unbound at once and sends
     * the request. platform.bound stays true until handleUnbindResult sees success; that method
     * also clears the pending flag, or restores the bound look on failure.
     */
    protected void unbindAccountItem(View item) {
        if (item == null || getActivity() == null) {
            return;
        }

        Object tag = item.getTag();
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        int index = (Integer) tag;
        if (index >= 0 && index < platforms.length) {
            PlatformAccount platform = platforms[index];
            // Rows that are already unbound are left alone and no request is sent.
            if (platform.bound) {
                bindStates[index] = true;
                TextView action = (TextView) item.findViewById(R.id.ss_hint);
                TextView name = (TextView) item.findViewById(R.id.ss_name);
                name.setText(platform.titleRes);
                action.setText(R.string.account_account_click_bind);
                action.setSelected(false);
                requestUnbind(item, platform);
            }
        }
    }

    /**
     * Overridable; UnbindRequest is given messageHandler and the platform name, and the unbind
     * cases in handleMessage expect the platform name in obj and the error code in arg1.
     */
    protected void requestUnbind(View item, PlatformAccount platform) {
        UnbindRequest unbindRequest = new UnbindRequest(getActivity(), messageHandler, platform.name);
        unbindRequest.start();
    }


    //</editor-fold>


    /**
     * 授权
     *
     * @param account
     */
    protected void authorizeAccount(PlatformAccount account) {
        Intent authIntent = new Intent(getActivity(), AuthorizeActivity.class);
        authIntent.putExtra("platform", account.name);
        // Request code 10005 is also checked in onActivityResult to read the repeat-bind flag.
        startActivityForResult(authIntent, 10005);
    }

    //start CallbackHandler
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the view is gone are dropped.
        if (isViewValid()) {
            switch (msg.what) {
                case MSG_UNBIND_FAIL:
                    // A non-String obj gives a null platform name, which handleUnbindResult
                    // ignores.
                    handleUnbindResult(false, (msg.obj instanceof String) ? (String) msg.obj : null, msg.arg1);
                    break;
                case MSG_UNBIND_SUCCESS:
                    handleUnbindResult(true, (msg.obj instanceof String) ? (String) msg.obj : null, msg.arg1);
                    break;
                case MSG_DESC_SUCCESS: {

                    descProgress.setVisibility(View.GONE);
                    UIUtils.showToast(hostActivity, 0, R.string.account_update_desc_success);
                    // The success toast is shown even if obj is not a String; the stored and
                    // displayed description change only when it is one.
                    if (msg.obj instanceof String) {
                        String desc = (String) msg.obj;
                        accountManager.setDescription(desc);
                        descText.setText(desc == null || StringUtils.isEmpty(desc.trim()) ? getString(R.string.lazy_desc) : desc);
                    }
                    AppLog.onEvent("account_signiture_done", "source", fromSource);

                    break;
                }
                case MSG_DESC_ERROR: {
                    descProgress.setVisibility(View.GONE);
                    String message = null;
                    if (msg.obj instanceof String) {
                        message = (String) msg.obj;
                    }

                    if (StringUtils.isEmpty(message)) {
                        message = getString(R.string.ss_modify_retry);
                    }
                    // The editor reopens with the text the user tried to save, as recorded by
                    // onDescSaved, or with the stored description if none was recorded.
                    String desc = this.signature;
                    if (StringUtils.isEmpty(desc)) {
                        desc = accountManager.getDescription();
                    }
                    // Every occurrence of the first escaped phrase in the server message is
                    // replaced by the second before display.
                    if (message.contains("\u5934\u6761\u53f7")) {
                        message = message.replaceAll("\u5934\u6761\u53f7", "\u521b\u4f5c\u8005\u5e10\u53f7");
                    }
                    // Reopens the description editor in failure mode with the message as its hint.
                    accountHelper.showDescDialog(true, desc, message);

                    break;
                }
                case MSG_UPDATE_AVATAR_SUCCESS: {
                    // Undoes onUploadStart: hides the progress bar and shows the avatar and its
                    // badge again.
                    headProgress.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                    shiningView.setVisibility(View.VISIBLE);
                    UIUtils.showToast(hostActivity, 0, R.string.account_upload_avatar_success);
                    String url = null;
                    if (msg.obj instanceof String) {
                        url = (String) msg.obj;
                    }

                    // An empty URL leaves the stored avatar URL unchanged.
                    if (!StringUtils.isEmpty(url)) {
                        accountManager.setAvatarUrl(url);
                    }
                    headImage.setImage(new Image(url));
                    ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(accountManager.getUserInfo() != null ? accountManager.getUserInfo().authType : ""));
                    AppLog.onEvent("account_avatar_done", "source", fromSource);
                    break;
                }

                // A failure restores the avatar views and toasts; the stored avatar is untouched.
                case MSG_UPDATE_AVATAR_FAIL:
                    headProgress.setVisibility(View.GONE);
                    headImage.setVisibility(View.VISIBLE);
                    shiningView.setVisibility(View.VISIBLE);
                    UIUtils.showToast(hostActivity, 0, R.string.account_upload_avatar_fail);
                    break;

            }
        }
    }

    protected void handleUnbindResult(boolean success, String platformName, int errCode) {
        // Does nothing without a view, an activity or a platform name.
        if (isViewValid() && getActivity() != null && !StringUtils.isEmpty(platformName)) {
            int msgResId = 0;
            if (!success) {
                // The error code picks the failure toast: 12 gives the no-connection text, 14
                // timeout, 15 network error and anything else unknown. On success msgResId stays 0
                // and is not used.
                switch (errCode) {
                    case 12:
                        msgResId = R.string.ss_unbind_fail_no_connection;
                        break;
                    case 14:
                        msgResId = R.string.ss_unbind_fail_network_timeout;
                        break;
                    case 15:
                        msgResId = R.string.ss_unbind_fail_network_error;
                        break;
                    default:
                        msgResId = R.string.ss_unbind_fail_unknown;
                        break;
                }
            }

            // Finds the first row whose platform name matches and stops there; rows with bad tags
            // are skipped.
            int i = 0, childCount = accountsContainer.getChildCount();
            for (; i < childCount; i++) {
                View child = accountsContainer.getChildAt(i);

                Object tag = child.getTag();
                if (tag == null || !(tag instanceof Integer)) {
                    continue;
                }
                int index = (Integer) tag;

                if (index < 0 || index >= platforms.length) {
                    continue;
                }
                PlatformAccount platform = platforms[index];
                if (platform.name.equals(platformName)) {
                    // Clears the pending flag either way, so the row accepts taps again.
                    bindStates[index] = false;

                    TextView action = (TextView) child.findViewById(R.id.ss_hint);
                    TextView name = (TextView) child.findViewById(R.id.ss_name);
                    name.setText(platform.titleRes);

                    if (success) {
                        platform.bound = false;
                        action.setText(R.string.account_account_click_bind);
                        action.setSelected(false);
                    } else {
                        // A failure restores the bound look, e.g. title "X" with screen name "abc"
                        // becomes "X(abc)" with the cancel-bind hint, and then the chosen error is
                        // toasted.
                        if (!StringUtils.isEmpty(platform.screenName)) {
                            String nameStr = name.getText().toString();
                            nameStr = nameStr + "" + "(" + platform.screenName + ")";
                            name.setText(nameStr);
                        }
                        action.setText(R.string.account_account_cancel_bind);
                        action.setSelected(true);
                        showToast(0, getString(msgResId));
                    }
                    break;
                }
            }
        }
    }
    // end CallbackHandler

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out user closes the host activity at once; the code below still runs.
        if (!accountManager.isLogin()) {
            finishHost(true);
        }

        // The flag is cleared after one check, so the dialog shows at most once per cancelled
        // authorization.
        if (repeatBindError) {
            AccountManager.showRepeatBindDialog(hostActivity, useAnim, useSwipe);
        }
        repeatBindError = false;

        headImage.setColorFilter(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Gender changes made through the radio buttons are sent to the server here, but only when
        // logged in and when the value differs from the snapshot. The snapshot is updated before
        // the network check, and no request is sent while offline.
        if (accountManager.isLogin()) {
            if (gender != accountManager.getGender()) {
                gender = accountManager.getGender();
                FragmentActivity activity = getActivity();
                if (NetworkUtils2.isNetworkAvailable()) {
                    new UpdateProfileRequest(activity, null, null, gender, 3).start();
                }
            }
        }
    }

    /**
     * true finishes the host unless it is already finishing. false acts only when the host is a
     * SwipeHost whose canFinishPrevious allows it, and then finishes the previous activity
     * instead; any other host is left open.
     */
    protected void finishHost(boolean finishDirectly) {
        Activity activity = getActivity();
        if (activity != null) {
            if (finishDirectly) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else if (activity instanceof SwipeHost) {
                Activity preActivity = ((SwipeHost) activity).getPreviousActivity();
                if (((SwipeHost) activity).canFinishPrevious()) {
                    if (!preActivity.isFinishing()) {
                        preActivity.finish();
                    }
                }
            }
        }
    }

    //implements StateListener
    @Override
    public void onFinish(boolean isRequest, int errorCode) {
        // StateListener callback: redraws the rows, and once no longer logged in it calls
        // finishHost(false). While still logged in, a resumed fragment toasts errorCode as a
        // string resource id unless isRequest is true.
        if (isViewValid()) {
            refreshAccountItems();
            if (!accountManager.isLogin()) {
                finishHost(false);
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    boolean resumed = isResumed();
                    if (resumed && !isRequest) {
                        UIUtils.showToast(activity, 0, errorCode);
                    }
                }
            }
        }
    }

    @Subscriber
    public void onLogoutEvent(LoginParams params) {
        if (isViewValid()) {
            refreshAccountItems();
            if (params.success) {
                finishHost(false);
            } else {
                if (params.errorCode == 1037) {
                    AccountDialogs.showExitPasswordDialog(getActivity(), new PasswordSetCallback(this));
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        boolean resumed = isResumed();
                        if (resumed) {
                            UIUtils.showTextToast(activity, 0, params.errorMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Text toast; dropped when the fragment is detached.
     */
    protected void showToast(int duration, String message) {
        FragmentActivity act = getActivity();
        if (act != null) {
            UIUtils.showTextToast(act, duration, message);
        }
    }

    @Override
    public void onFinishWithMessage(boolean success, int errorCode, String errorMessage) {
        if (isViewValid() && getActivity() != null) {
            nameProgress.setVisibility(View.INVISIBLE);
            if (success) {
                String resultNickName = accountManager.getUserName();
                // The toast and the label use the name the manager now reports, not newName.
                showToast(0, String.format(getString(R.string.ss_modify_success), resultNickName));
                userNameText.setText(resultNickName);
                AppLog.onEvent("account_setting_username_done", "source", fromSource);
            } else {
                // Each failure reopens the name dialog with a tip. 107 and 106 prefer the server
                // message and otherwise format the invalid or exists text with newName; 114 always
                // shows a fixed text; other codes fall back to the retry text. E.g. 106 with an
                // empty message and newName "ab" shows the exists text formatted with "ab".
                switch (errorCode) {
                    case 107:
                        showModifyNameDialog(true, StringUtils.isEmpty(errorMessage) ? String.format(getString(R.string.ss_username_invalid), newName) : errorMessage);
                        break;
                    case 114:
                        showModifyNameDialog(true, getContext().getString(R.string.ss_username_pgc_dont_support));
                        break;
                    case 106:
                        showModifyNameDialog(true, StringUtils.isEmpty(errorMessage) ? String.format(getString(R.string.ss_username_exists), newName) : errorMessage);
                        break;
                    default:
                        showModifyNameDialog(true, StringUtils.isEmpty(errorMessage) ? getString(R.string.ss_modify_retry) : errorMessage);
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ProfileEditor gets first claim; only results it does not handle reach the checks below.
        if (!accountHelper.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == 10005) {
                // Only a cancelled result with data sets the flag; other outcomes for 10005 leave
                // it as it was.
                if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    repeatBindError = data.getBooleanExtra("repeat_bind_error", false);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void logEvent(String eventName) {
        EventLogger.onEvent(hostActivity, "xiangping", eventName);
    }

    @Override
    public void onUploadStart() {
        if (isViewValid()) {
            headProgress.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            shiningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDescSaved(String desc) {
        if (isViewValid()) {
            descProgress.setVisibility(View.VISIBLE);
            this.signature = desc;
        }
    }

    /**
     * Dialog listener that holds the row view; it dismisses the confirm dialog before unbinding
     * that row.
     */
    class UnbindConfirmListener implements DialogInterface.OnClickListener {
        final View item;

        public UnbindConfirmListener(View item) {
            this.item = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            AccountSettingsFragment.this.unbindAccountItem(item);
        }
    }

    /**
     * 用户名至少两个字符时才可确认
     */
    static class UsernameLengthWatcher implements TextWatcher {
        private final Button confirmButton;

        public UsernameLengthWatcher(Button confirmButton) {
            this.confirmButton = confirmButton;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Length counts the UTF-16 units of the current text: "a" disables confirm and "ab"
            // enables it.
            confirmButton.setEnabled(editable.length() >= 2);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

}
