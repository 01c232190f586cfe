/*
 * Handles a tap on the large-picture ad's download button: it calls pauseDownload on the view's
 * holder, if there is one, then reports the view's current download status as a click.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final LargePicAdView view;

    DownloadClickListener(LargePicAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.appAdHolder != null) {
            view.appAdHolder.pauseDownload();
        }
        view.statsTracker.trackClick(view.downloadStatus);
    }
}
