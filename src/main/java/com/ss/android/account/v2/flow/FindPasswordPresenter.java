/*
 * First step of password recovery: it pre-fills a phone number, checks the number entered and asks
 * the server to send a code. onCreate takes the number from args "extra_mobile_num" and falls back
 * to AccountUtils.getDeviceNumber, setting it on the view only when non-empty. submitMobileNumber
 * sends the code through AccountApi with a FindPasswordSendCallback, which opens the second step
 * on success.
 */
package com.ss.android.account.v2.flow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;
import com.ss.android.account.v2.view.RetrievePasswordView;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.account.presenter.BasePresenter;

public class FindPasswordPresenter extends BasePresenter<RetrievePasswordView> {

    private boolean promptedByLaunch;
    /**
     * Holds the running send request so that cancelPendingTasks, called from onDestroy, can cancel
     * it.
     */
    private AbstractResultCallback<Void> checkTask;
    private AccountApi accountApi;

    public FindPasswordPresenter(Context context) {
        super(context);
        accountApi = new AccountApi(context);
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        promptedByLaunch = args != null && args.getBoolean("extra_prompted_by_launch");
        String inputMobile = null;
        if (args != null) {
            inputMobile = args.getString("extra_mobile_num");
        }
        if (TextUtils.isEmpty(inputMobile)) {
            inputMobile = AccountUtils.getDeviceNumber(getContext());
        }
        if (!TextUtils.isEmpty(inputMobile) && isViewAttached()) {
            getView().setMobileNum(inputMobile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingTasks();
    }

    public void cancelPendingTasks() {
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    public void submitMobileNumber(String inputMobile) {
        // Numbers failing AccountUtils.isChinesePhone are rejected locally, and no request is made
        // for them.
        boolean isInputValid = AccountUtils.isChinesePhone(inputMobile);
        if (!isInputValid) {
            trackEvent("find_password_next_error");
            if (isViewAttached()) {
                getView().showMobileNumInputError();
            }
        } else {
            if (isViewAttached()) {
                getView().showLoading();
            }
            checkTask = new FindPasswordSendCallback(this, inputMobile);
            // The captcha is null and the type is 4, the same type ResetPasswordPresenter uses
            // when it resends.
            accountApi.sendCode(inputMobile, null, 4, checkTask);
        }
    }

    public void trackEvent(String action) {
        EventLogger.logRegisterEvent(getContext(), action, promptedByLaunch);
    }

}
