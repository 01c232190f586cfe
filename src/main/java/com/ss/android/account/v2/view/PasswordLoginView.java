/*
 * Adds field errors and the no-account and confirm dialogs to the login-host and verify views.
 */
package com.ss.android.account.v2.view;

public interface PasswordLoginView extends AccountLoginHost, AccountVerifyView {
    void showPasswordError(String message);

    void showNoAccountDialog();

    void showMobileError();

    void showConfirmDialog(String message);
}
