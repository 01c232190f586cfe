/*
 * Applies one download progress update to a small-picture ad card. It turns the reported status
 * into the card's downloadStatus code and sets the button and source texts from string resources,
 * and for the end state it also reports the status to the stats tracker.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;

class SmallPicDownloadUpdater implements Runnable {
    final SmallPicAdView adView;
    final long downloadedBytes;
    final long totalBytes;
    final int status;
    final DownloadInfo info;

    SmallPicDownloadUpdater(SmallPicAdView adView, long downloadedBytes, long totalBytes, int status, DownloadInfo info) {
        this.adView = adView;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        // With an unrecognized status the button text is empty and the source text shows 0
        // progress.
        String btnText = "";
        String sourceText = adView.getContext().getString(R.string.detail_appad_smallpic_source_downloading, 0);
        // Whole percent, truncated: 512 of 2048 bytes gives 25; with totalBytes 0 the double is
        // NaN (0 downloaded), cast to 0, or infinity, cast to Integer.MAX_VALUE.
        int progress = (int) ((double) downloadedBytes / totalBytes * 100.0);

        // status 1: downloading, 2: paused, 3: ended (the final state is read from info.status)
        if (status == 1) {
            adView.downloadStatus = 2;
            btnText = adView.getContext().getString(R.string.detail_appad_smallpic_pause);
            sourceText = adView.getContext().getString(R.string.detail_appad_smallpic_source_downloading, progress);
        } else if (status == 2) {
            adView.downloadStatus = 4;
            btnText = adView.getContext().getString(R.string.feed_appad_resume);
            sourceText = adView.getContext().getString(R.string.detail_appad_smallpic_source_pausing, progress);
        } else if (status == 3) {
            // An end state that is neither 16 nor 8 keeps the default texts and still tracks the
            // unchanged downloadStatus.
            if (info.status == 16) {
                adView.downloadStatus = 16;
                btnText = adView.getContext().getString(R.string.feed_appad_restart);
                sourceText = adView.getContext().getString(R.string.detail_appad_smallpic_download_failed);
            } else if (info.status == 8) {
                if (PackageUtils.isPackageInstalled(adView.getContext(), adView.packageName)) {
                    adView.downloadStatus = 32;
                    btnText = adView.getContext().getString(R.string.feed_appad_open);
                } else {
                    adView.downloadStatus = 8;
                    btnText = adView.getContext().getString(R.string.feed_appad_action_complete);
                }
                // A finished download shows the ad's own source label instead of a percentage.
                sourceText = adView.sourceLabel;
            }
            // Only the end state is tracked; progress and pause updates are not.
            adView.statsTracker.trackStatus("detail_download_ad", adView.downloadStatus);
        }

        adView.sourceText.setText(sourceText);
        adView.downloadText.setText(btnText);
    }
}
