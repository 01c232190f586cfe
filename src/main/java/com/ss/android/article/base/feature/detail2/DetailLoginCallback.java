/*
 * Playback-readiness callback that runs the given action when ready and shows a
 * network-unavailable toast on fallback.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;

class DetailLoginCallback implements VideoLayoutHelper.PlaybackCallback {

    final VideoDetailPage host;
    final Runnable action;

    DetailLoginCallback(VideoDetailPage host, Runnable action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onReady() {
        action.run();
    }

    @Override
    public void onFallback() {
        ToastHelper.showToast(host.appContext, R.string.network_unavailable);
    }
}
