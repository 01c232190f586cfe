package com.ss.android.account.mvp;

import com.ss.android.account.presenter.BaseView;

/**
 * View contract of the account dialogs: a loading state, a toast, and closing the dialog.
 */
public interface AccountBaseView extends BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String message);

    void dismiss();
}
