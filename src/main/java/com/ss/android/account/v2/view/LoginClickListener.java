/*
 * Confirm button of password login. The presenter's login gets both fields trimmed, so leading or
 * trailing spaces in a password are dropped, and then password_login_click_confirm is logged.
 * updateConfirmButton enables the button only for a valid number and a non-empty password.
 */
package com.ss.android.account.v2.view;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.account.v2.flow.PasswordLoginPresenter;

class LoginClickListener implements View.OnClickListener{
    final PasswordLoginFragment fragment;

    LoginClickListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        ((PasswordLoginPresenter) fragment.getPresenter()).login(fragment.mobileNumInput.getText()
                .toString().trim(), fragment.passwordInput.getText().toString().trim());
        EventLogger.logEvent(fragment.getActivity(), "register_new",
                "password_login_click_confirm", 0L, 0L, fragment.eventParams);

    }
}
