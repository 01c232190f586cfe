/*
 * Moves from password login to code login. On a tap, the presenter's openMobileLogin gets the
 * mobile field trimmed of outer spaces, so the typed number carries over, and then
 * password_login_to_mobile is logged with the fragment's shared eventParams.
 */
package com.ss.android.account.v2.view;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.account.v2.flow.PasswordLoginPresenter;

class AuthCodeLoginClickListener implements View.OnClickListener{
    final PasswordLoginFragment fragment;

    AuthCodeLoginClickListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        ((PasswordLoginPresenter) fragment.getPresenter()).openMobileLogin(fragment.mobileNumInput.getText()
                .toString().trim());
        EventLogger.logEvent(fragment.getActivity(), "register_new",
                "password_login_to_mobile", 0L, 0L, fragment.eventParams);

    }
}
