/*
 * View contract for a login screen, covering progress display and error messages.
 */
package com.ss.android.account.presenter;

public interface LoginView extends BaseView {

    void showProgress();

    void hideProgress();

    void showError(String message);

}
