/*
 * Find-password link on the password screen: the presenter's openRetrievePassword gets the mobile
 * number trimmed of outer spaces, so the retrieve flow can start from the typed number.
 */
package com.ss.android.account.v2.view;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.account.v2.flow.PasswordLoginPresenter;
import com.ss.android.account.validation.ThrottledClickListener;

/**
 * Extends ThrottledClickListener, so the presenter's findPassword gets the trimmed number and the event
 * is logged.
 */
class RetrievePasswordClickListener extends ThrottledClickListener{
    final PasswordLoginFragment fragment;

    RetrievePasswordClickListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onThrottledClick(View view) {
        ((PasswordLoginPresenter) fragment.getPresenter()).openRetrievePassword(fragment.mobileNumInput.getText()
                .toString().trim());
        // Uses the same click_find_password label as FindPasswordConfirmListener, so both routes
        // to retrieval log one event name.
        EventLogger.logEvent(fragment.getActivity(), "register_new",
                "click_find_password", 0L, 0L, fragment.eventParams);
    }
}
