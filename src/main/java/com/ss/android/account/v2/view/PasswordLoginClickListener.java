/*
 * Hands the trimmed mobile number to the presenter's openPasswordLogin when the password link is
 * tapped, then logs "mobile_login_to_password" with the shared event params.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.flow.MobileLoginPresenter;
import com.ss.android.common.event.EventLogger;

class PasswordLoginClickListener implements View.OnClickListener {
    final MobileLoginFragment fragment;

    PasswordLoginClickListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((MobileLoginPresenter) fragment.getPresenter()).openPasswordLogin(
                fragment.mobileNumEdit.getText().toString().trim());
        EventLogger.logEvent(fragment.getActivity(), "register_new", "mobile_login_to_password",
                0L, 0L, fragment.eventParams);
    }
}
