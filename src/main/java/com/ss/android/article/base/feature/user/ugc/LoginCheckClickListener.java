package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;

/**
 * On click, asks the video fragment to reload its data, but only when the network is available;
 * offline clicks do nothing.
 */
class LoginCheckClickListener implements View.OnClickListener {

    final UgcVideoFragment host;

    LoginCheckClickListener(UgcVideoFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils2.isNetworkAvailable()) {
            host.onDataChanged();
        }
    }
}
