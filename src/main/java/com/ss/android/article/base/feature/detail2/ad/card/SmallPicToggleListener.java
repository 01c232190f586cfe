/*
 * Handles taps on a small-picture ad's download toggle by passing them to the app holder and
 * logging the tap with the current status.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;

class SmallPicToggleListener implements View.OnClickListener {
    final SmallPicAdView adView;

    SmallPicToggleListener(SmallPicAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (adView.appAdHolder != null) {
            adView.appAdHolder.pauseDownload();
        }
        adView.statsTracker.trackClick(adView.downloadStatus);
    }
}
