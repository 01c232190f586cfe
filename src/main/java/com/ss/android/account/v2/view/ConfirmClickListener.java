/*
 * When confirm is tapped, sends the trimmed number and code to the presenter's code login, then
 * logs the click under "register_new".
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.flow.MobileLoginPresenter;
import com.ss.android.common.event.EventLogger;

class ConfirmClickListener implements View.OnClickListener {
    final MobileLoginFragment fragment;

    ConfirmClickListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((MobileLoginPresenter) fragment.getPresenter()).loginWithCode(
                fragment.mobileNumEdit.getText().toString().trim(),
                fragment.authCodeEdit.getText().toString().trim());
        // The click is logged whether or not the presenter accepts the input, with the fragment's
        // shared source and position params.
        EventLogger.logEvent(fragment.getActivity(), "register_new", "mobile_login_click_confirm",
                0L, 0L, fragment.eventParams);
    }
}
