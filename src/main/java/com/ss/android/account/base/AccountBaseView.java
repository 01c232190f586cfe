package com.ss.android.account.base;

import com.ss.android.account.presenter.BaseView;

/**
 * View contract shared by the sign-in screens: a loading state, a prefilled number, and a toast.
 */
public interface AccountBaseView extends BaseView {

    void showLoading();

    void hideLoading();

    void setMobileNum(String mobileNum);

    void showToast(String message);
}
