/*
 * Receives the result of AbstractLoginPresenter.register and handles it the same way as a login.
 * It hides the loading indicator, then passes the user info through onLoginSuccess and
 * handleLoginSuccess, or the error through onLoginError, tagged with the mobile number it was
 * created with.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.view.AccountLoginHost;

class RegisterCallback extends AbstractResultCallback<UserInfoThread.UserInfo> {

    final AbstractLoginPresenter presenter;

    final String mobileNum;

    RegisterCallback(AbstractLoginPresenter presenter, String mobileNum) {
        this.presenter = presenter;
        this.mobileNum = mobileNum;
    }

    @Override
    public void handleSuccess(UserInfoThread.UserInfo userInfo) {
        // The raw presenter type returns an untyped view, hence the cast.
        if (presenter.isViewAttached()) {
            ((AccountLoginHost)presenter.getView()).hideLoading();
        }
        presenter.onLoginSuccess(mobileNum, userInfo);
        presenter.handleLoginSuccess(mobileNum, userInfo);
    }

    @Override
    public void handleError(int code, String message, Object data) {
        if (presenter.isViewAttached()) {
            ((AccountLoginHost)presenter.getView()).hideLoading();
        }
        presenter.onLoginError(mobileNum, code, message, data);
    }
}
