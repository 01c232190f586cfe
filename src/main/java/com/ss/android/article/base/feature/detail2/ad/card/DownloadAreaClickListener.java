/*
 * Handles taps on the video card's download button by handing them to the download helper and
 * logging the tap.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;

class DownloadAreaClickListener implements View.OnClickListener {
    final AdVideoCardView cardView;

    DownloadAreaClickListener(AdVideoCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(View view) {
        if (cardView.videoAdHelper != null) {
            cardView.videoAdHelper.pauseDownload();
        }
        // Logs the tap with the current downloadStatus even when there is no helper;
        // downloadEventLogger is set in bindAd, so it needs a bound ad.
        cardView.downloadEventLogger.trackClick(cardView.downloadStatus);
    }
}
