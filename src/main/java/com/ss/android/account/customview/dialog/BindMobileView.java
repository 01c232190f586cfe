/*
 * Bind-flow view contract that adds input, password and resource-id error display to the
 * login-host and verify-view contracts.
 */
package com.ss.android.account.customview.dialog;

import com.ss.android.account.v2.view.AccountLoginHost;
import com.ss.android.account.v2.view.AccountVerifyView;

public interface BindMobileView extends AccountLoginHost, AccountVerifyView {
    void showErrorResId(int seconds);

    void showInputError();

    void showPasswordError();
}
