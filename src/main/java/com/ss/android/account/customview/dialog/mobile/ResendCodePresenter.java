/*
 * Sends a verification code again for a number shown in a MobileInputView, using its own
 * AccountApi instance. requestResend starts a request with no captcha. doRequestResend shows
 * loading, stores the ResendCodeCallback in resendTask and sends the request, and a captcha retry
 * calls doRequestResend again with the solved string. cancelResend cancels whichever request
 * resendTask currently holds.
 */
package com.ss.android.account.customview.dialog.mobile;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.account.customview.dialog.MobileInputView;
import com.ss.android.account.v2.flow.BasePresenter;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.callback.AccountApi;
import com.ss.android.account.v2.callback.ResultCallback;

public class ResendCodePresenter extends BasePresenter<MobileInputView> {
    AbstractResultCallback<Void> resendTask;
    private AccountApi requestSender;

    public ResendCodePresenter(Context context) {
        super(context);
        requestSender = new AccountApi(context);
    }

    /**
     * Nothing starts when the view appears; requests begin only with requestResend.
     */
    @Override
    public void onViewCreated(Bundle contentState, Bundle extras) {
        // do nothing
    }

    public void cancelResend() {
        if (resendTask != null) {
            resendTask.cancel();
            resendTask = null;
        }
    }

    public void requestResend(final String mobile, final int scene, final boolean isAutoResend, ResultCallback<Void> callback) {
        doRequestResend(mobile, null, scene, isAutoResend, callback);
    }

    void doRequestResend(final String mobile, String captcha, final int scene, final boolean isAutoResend, ResultCallback<Void> callback) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        // resendTask is replaced without cancelling an earlier request, so cancelResend reaches
        // only the latest one.
        resendTask = new ResendCodeCallback(this, callback, mobile, scene, isAutoResend);
        // scene is passed straight through as the send option, with no mapping to an automatic
        // option code.
        requestSender.sendCodeOption(mobile, captcha, scene, isAutoResend, resendTask);
    }
}
