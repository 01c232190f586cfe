/*
 * Called when a third-party icon is chosen on the password screen. The presenter gets the raw
 * platform key, and a password_login_click_ event is logged with the mapped label.
 */
package com.ss.android.account.v2.view;

import android.text.TextUtils;
import com.ss.android.common.event.EventLogger;

import com.ss.android.account.v2.flow.PasswordLoginPresenter;
import com.ss.android.account.validation.ThirdPartyLoginViews;

class ThirdPartyLoginListener implements ThirdPartyLoginViews.Listener{
    final PasswordLoginFragment fragment;

    ThirdPartyLoginListener(PasswordLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onPlatformSelected(String platform) {
        ((PasswordLoginPresenter) fragment.getPresenter()).onPlatformSelected(platform);
        String platformParam = fragment.mapPlatformName(platform);
        // A key with no mapping gives an empty label and logs nothing; for example, qzone_sns logs
        // password_login_click_qq.
        if (!TextUtils.isEmpty(platformParam)) {
            EventLogger.logEvent(fragment.getActivity(), "register_new",
                    "password_login_click_" + platformParam, 0L, 0L,
                    fragment.eventParams);
        }
    }
}
