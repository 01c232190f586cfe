package com.ss.android.account.v2.view;

import com.ss.android.account.presenter.BaseView;

/**
 * The interface of the view for the first step of retrieving password.
 */
public interface RetrievePasswordView extends BaseView {

    /**
     * Shows a toast; showMobileNumInputError marks the field instead.
     */
    void showMobileNumError(String error);

    /**
     * Also updates the visibility of the clear icon.
     */
    void setMobileNum(String num);

    void showLoading();
    void hideLoading();
    void showMobileNumInputError();
}
