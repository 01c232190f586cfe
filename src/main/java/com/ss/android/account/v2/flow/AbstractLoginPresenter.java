/*
 * Shared presenter logic for the phone login screens: it prefills the mobile number, starts login
 * or register requests through AccountApi, and finishes a successful request by notifying
 * AccountManager and posting the next navigation step on MessageBus. LoginCallback and
 * RegisterCallback call onLoginSuccess and then handleLoginSuccess, while subclasses supply the
 * success and error hooks. Third-party login goes through onPlatformSelected, which registers this
 * presenter as an AccountManager state listener before launching the authorize screen, and
 * onFinish reacts when that flow ends. The awaitingFinish flag links the two paths: once a phone
 * login has completed, onFinish posts nothing.
 */
package com.ss.android.account.v2.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.params.FragmentParams;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;
import com.ss.android.account.v2.view.AccountLoginHost;
import com.ss.android.account.v2.view.ProfileFragment;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.messagebus.MessageBus;

public abstract class AbstractLoginPresenter<V extends AccountLoginHost> extends BasePresenter<V> implements
        StateListener, ThirdPartyLoginViews.Listener {

    /**
     * Cleared only by completeLogin. While it is true, a successful onFinish posts
     * BooleanParams(false).
     */
    boolean awaitingFinish = true;

    protected AccountApi accountApi;

    /**
     * Callback of the latest login or register request, kept so cancelPendingTasks can cancel it.
     * It is null when no request has started or after a cancel.
     */
    private AbstractResultCallback<UserInfoThread.UserInfo> callback;

    /**
     * Read from saved state in onCreate and attached to every event sent through reportEvent.
     */
    private boolean promptedByLaunch;

    private AccountManager accountManager;

    public AbstractLoginPresenter(Context context) {
        super(context);
        accountManager = AccountManager.getInstance();
        accountApi = new AccountApi(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle fragmentArguments) {
        // No saved state and a missing key both give false.
        promptedByLaunch = savedInstanceState != null && savedInstanceState.getBoolean("extra_prompted_by_launch");

        String mobileNum = savedInstanceState != null ?
                savedInstanceState.getString("extra_mobile_num") : null;
        // A saved number wins. Otherwise the device's own number is tried, and if both are empty
        // the view is left untouched.
        if (TextUtils.isEmpty(mobileNum)) {
            mobileNum = AccountUtils.getDeviceNumber(getContext());
        }
        if (!TextUtils.isEmpty(mobileNum) && isViewAttached()) {
            getView().setMobileNum(mobileNum);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onPlatformSelected. Subclasses may override
        // cancelPendingTasks, so their extra requests are cancelled here too.
        cancelPendingTasks();
        accountManager.removeStateListener(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Request 100 is the authorize screen started in onPlatformSelected. On a cancel the
        // listener is removed right away.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            accountManager.removeStateListener(AbstractLoginPresenter.this);
        }
    }

    public void cancelPendingTasks() {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    protected void login(String mobileNum, String authCode, String verifyTicket) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        // Replaces the earlier callback reference. The new callback reports back through
        // onLoginSuccess or onLoginError, then handleLoginSuccess.
        callback = new LoginCallback(this, mobileNum);
        accountApi.login(mobileNum, authCode, verifyTicket, callback);
    }

    protected void register(String mobileNum, String password, String verifyTicket) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        // RegisterCallback routes results through the same hooks as LoginCallback, so the subclass
        // hooks cannot tell the two requests apart.
        callback = new RegisterCallback(this, mobileNum);
        accountApi.register(mobileNum, password, verifyTicket, callback);
    }

    /**
     * Package-private bridge so the callbacks can reach the private completeLogin. They call it
     * right after onLoginSuccess.
     */
    void handleLoginSuccess(String mobileNum, UserInfoThread.UserInfo userInfo) {
        completeLogin(mobileNum, userInfo);
    }

    protected abstract void onLoginSuccess(String mobileNum, UserInfoThread.UserInfo userInfo);

    protected abstract void onLoginError(String mobileNum, int errorCode, String errorMessage, Object data);

    private void completeLogin(String mobileNum, UserInfoThread.UserInfo userInfo) {
        // Cleared first so that a later successful onFinish does not post BooleanParams(false) on
        // top of this navigation.
        awaitingFinish = false;
        AccountDelegate.getInstance().showMessage(mobileNum);
        // userInfo must be non-null: it is sent as the payload of a message with what 1001, and
        // isNewUser is read right after.
        AccountManager.getInstance().sendMessage(Message.obtain(getHandler(), 1001, userInfo));
        // A new user is sent to ProfileFragment. An existing user gets BooleanParams(true).
        if (userInfo.isNewUser) {
            MessageBus.post(new FragmentParams(new ProfileFragment()));
        } else {
            MessageBus.post(new BooleanParams(true));
        }
    }

    @Override
    public void onFinish(boolean success, int code) {
        // Acts only while no phone login has completed. A third-party success then posts
        // BooleanParams(false), and a failure posts nothing.
        if (success && awaitingFinish) {
            MessageBus.post(new BooleanParams(false));
        }
    }

    @Override
    public void onPlatformSelected(String platform) {
        // Registered before the authorize screen starts so that its outcome reaches onFinish. If
        // no view is attached, the listener stays registered and nothing is launched.
        accountManager.addStateListener(this);
        Intent intent = new Intent(getContext(), AuthorizeActivity.class);
        intent.putExtra("platform", platform);
        if (isViewAttached()) {
            getView().startActivityForResult(intent, 100);
        }
    }

    /**
     * Reports a register-flow event, noting whether the flow was prompted by launch.
     *
     * @param tag event tag
     */
    public void reportEvent(String tag) {
        EventLogger.logRegisterEvent(getContext(), tag, promptedByLaunch);
    }
}
