/*
 * Playback callback for VideoLayoutHelper.dispatchPlaybackCallback: with no network it shows a
 * network-unavailable toast and resumes the current video, and with a network it plays the video.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.videp.R;

class NetworkRetryCallback implements VideoLayoutHelper.PlaybackCallback {

    final DetailVideoContentView detailPage;

    NetworkRetryCallback(final DetailVideoContentView detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onFallback() {
        this.detailPage.showToast(0, R.string.network_unavailable);
        this.detailPage.resumeVideo();
    }

    @Override
    public void onReady() {
        this.detailPage.playVideo();
    }
}
