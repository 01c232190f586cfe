/*
 * Receives the result of AbstractLoginPresenter.login. It hides the loading indicator, then hands
 * the user info or the error to the presenter's hooks together with the mobile number it was
 * created with.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.listener.UserInfoThread;
import com.ss.android.account.v2.callback.AbstractResultCallback;
import com.ss.android.account.v2.view.AccountLoginHost;

class LoginCallback extends AbstractResultCallback<UserInfoThread.UserInfo> {

    final AbstractLoginPresenter presenter;

    final String mobileNum;

    LoginCallback(AbstractLoginPresenter presenter, String mobileNum) {
        this.presenter = presenter;
        this.mobileNum = mobileNum;
    }

    @Override
    public void handleSuccess(UserInfoThread.UserInfo userInfo) {
        // The presenter is held as a raw type, so the view comes back untyped and is cast to
        // AccountLoginHost.
        if (presenter.isViewAttached()) {
            ((AccountLoginHost) presenter.getView()).hideLoading();
        }
        // The subclass hook runs first, then the shared completion that posts navigation.
        presenter.onLoginSuccess(mobileNum, userInfo);
        presenter.handleLoginSuccess(mobileNum, userInfo);
    }

    @Override
    public void handleError(int code, String message, Object data) {
        if (presenter.isViewAttached()) {
            ((AccountLoginHost) presenter.getView()).hideLoading();
        }
        presenter.onLoginError(mobileNum, code, message, data);
    }
}
