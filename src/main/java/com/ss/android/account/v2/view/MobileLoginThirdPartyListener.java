/*
 * Forwards a chosen third-party platform to the presenter, then logs it as "mobile_login_click_"
 * plus the channel from mapShareChannel.
 */
package com.ss.android.account.v2.view;

import android.text.TextUtils;

import com.ss.android.account.v2.flow.MobileLoginPresenter;
import com.ss.android.account.validation.ThirdPartyLoginViews;
import com.ss.android.common.event.EventLogger;

class MobileLoginThirdPartyListener implements ThirdPartyLoginViews.Listener {
    final MobileLoginFragment fragment;

    MobileLoginThirdPartyListener(MobileLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlatformSelected(String platform) {
        ((MobileLoginPresenter) fragment.getPresenter()).onPlatformSelected(platform);
        String shareChannel = fragment.mapShareChannel(platform);
        // Platforms that mapShareChannel doesn't map give an empty channel and are not logged;
        // "qzone_sns", for example, logs "mobile_login_click_qq".
        if (!TextUtils.isEmpty(shareChannel)) {
            EventLogger.logEvent(fragment.getActivity(), "register_new", "mobile_login_click_" +
                    shareChannel, 0L, 0L, fragment.eventParams);
        }
    }
}
