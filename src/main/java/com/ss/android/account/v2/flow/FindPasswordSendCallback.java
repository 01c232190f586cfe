/*
 * Handles the result of the recovery code request. On success it logs find_password_next and posts
 * a FragmentParams for RetrievePasswordStep2Fragment. Its args carry the number under
 * "extra_mobile_num", the key ResetPasswordPresenter.onCreate reads into mobileNum. On failure the
 * server message is shown as a number error.
 */
package com.ss.android.account.v2.flow;

import android.os.Bundle;

import com.ss.android.account.params.FragmentParams;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.view.RetrievePasswordStep2Fragment;
import com.ss.android.messagebus.MessageBus;

class FindPasswordSendCallback extends AbstractResultCallback<Void> {
    final FindPasswordPresenter presenter;
    final String mobileNum;

    FindPasswordSendCallback(FindPasswordPresenter presenter, String mobileNum) {
        this.presenter = presenter;
        this.mobileNum = mobileNum;
    }

    @Override
    public void handleSuccess(Void input) {
        onCodeSent(input);
    }

    public void onCodeSent(Void result) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        presenter.trackEvent("find_password_next");
        Bundle args = new Bundle();
        args.putString("extra_mobile_num", mobileNum);
        MessageBus.post(new FragmentParams(RetrievePasswordStep2Fragment.newInstance(args)));
    }

    @Override
    public void handleError(int errorCode, String message, Object result) {
        if (presenter.isViewAttached()) {
            presenter.getView().showMobileNumError(message);
            presenter.getView().hideLoading();
        }
    }
}
