/*
 * Maps a tapped third-party login icon to its platform name and passes that name to the listener.
 */
package com.ss.android.account.validation;

import android.view.View;

import com.ss.android.article.videp.R;

final class LoginIconClickListener implements View.OnClickListener {
    final ThirdPartyLoginViews.Listener listener;

    LoginIconClickListener(ThirdPartyLoginViews.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the three icons leaves this empty, and the listener is still
        // called with it.
        String platform = "";
        final int id = v.getId();
        if (id == R.id.img_weixin) {
            platform = "weixin";
        } else if (id == R.id.img_qq) {
            // The QQ icon reports the qzone_sns platform name.
            platform = "qzone_sns";
        } else if (id == R.id.img_sina_weibo) {
            platform = "sina_weibo";
        }
        // With a null listener the click is ignored.
        if (listener != null) {
            listener.onPlatformSelected(platform);
        }
    }
}
