/*
 * Applies one download progress update to the video ad card on the UI thread. It maps the reported
 * status to the card's downloadStatus code and sets the ProgressTextView state, and for the end
 * state it reports that status to the card's tracker.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;

class VideoDownloadUpdater implements Runnable {
    final AdVideoCardView cardView;
    final long downloadedBytes;
    final long totalBytes;
    final int status;
    final DownloadInfo info;

    VideoDownloadUpdater(AdVideoCardView cardView, long downloadedBytes, long totalBytes, int status, DownloadInfo info) {
        this.cardView = cardView;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        // A fraction from 0 to 1, e.g. 512 of 2048 bytes gives 0.25; a zero totalBytes gives NaN
        // or infinity.
        float progress = (float) downloadedBytes / totalBytes;

        if (status == 1) {
            cardView.downloadStatus = 2;
            cardView.downloadProgressView.setStatus(ProgressTextView.Status.DOWNLOADING);
            cardView.downloadProgressView.setProgress(progress);
        } else if (status == 2) {
            cardView.downloadStatus = 4;
            cardView.downloadProgressView.setStatus(ProgressTextView.Status.PAUSING);
            cardView.downloadProgressView.setProgress(progress);
        } else if (status == 3) {
            // The end state reads the real outcome from info.status: 16 is failure, 8 is finished,
            // split by whether the package is installed.
            if (info.status == 16) {
                cardView.downloadStatus = 16;
                cardView.downloadProgressView.setStatus(ProgressTextView.Status.FAILURE);
            } else if (info.status == 8) {
                if (PackageUtils.isPackageInstalled(cardView.getContext(), cardView.packageName)) {
                    cardView.downloadStatus = 32;
                    cardView.downloadProgressView.setStatus(ProgressTextView.Status.FINISH_OPEN);
                } else {
                    cardView.downloadProgressView.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                    cardView.downloadStatus = 8;
                }
            }
            // Only the end state is tracked, and an outcome other than 16 or 8 leaves
            // downloadStatus and the view unchanged before it is logged.
            cardView.downloadEventLogger.trackStatus("detail_download_ad", cardView.downloadStatus);
        }
    }
}
