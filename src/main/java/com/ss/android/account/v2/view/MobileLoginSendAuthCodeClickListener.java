/*
 * Asks the presenter to send a code to the trimmed number and logs the tap. Only when the
 * presenter reports success does it move focus and the keyboard to the code field.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.flow.MobileLoginPresenter;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.SoftKeyboardHelper;

class MobileLoginSendAuthCodeClickListener implements View.OnClickListener {
    final MobileLoginFragment fragment;

    MobileLoginSendAuthCodeClickListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean success = ((MobileLoginPresenter) fragment.getPresenter()).sendAuthCode(
                fragment.mobileNumEdit.getText().toString().trim(), null);
        // Logged on every tap, regardless of what sendAuthCode returned.
        EventLogger.logEvent(fragment.getActivity(), "register_new", "mobile_login_send_auth", 0L,
                0L, fragment.eventParams);
        if (success) {
            SoftKeyboardHelper.focusAndShowKeyboard(fragment.authCodeEdit);
        }
    }
}
