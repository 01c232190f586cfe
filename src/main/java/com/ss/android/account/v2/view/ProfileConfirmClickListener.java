/*
 * Confirm button of the profile screen. It logs profile_settings_click_confirm first, then hands
 * the trimmed name to the presenter's confirmName with false as the second argument.
 */
package com.ss.android.account.v2.view;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.account.v2.flow.AvatarNamePresenter;

class ProfileConfirmClickListener implements View.OnClickListener{
    final ProfileFragment fragment;

    ProfileConfirmClickListener(ProfileFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        EventLogger.logEvent(fragment.getActivity(), "register_new",
                "profile_settings_click_confirm", 0L, 0L, fragment.eventParams);
        ((AvatarNamePresenter) fragment.getPresenter()).confirmName(fragment.nameInput
                .getText().toString().trim(), false);
    }
}
