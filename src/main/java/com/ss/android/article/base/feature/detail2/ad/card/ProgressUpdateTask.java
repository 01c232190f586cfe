/*
 * Applies one download progress callback to a LargePicAdView. It turns the callback status into
 * the view's downloadStatus code, sets the button state and progress, and reports the new status
 * to the view's tracker.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;

class ProgressUpdateTask implements Runnable {
    final LargePicAdView view;
    final long downloaded;
    final long total;
    final int status;
    final DownloadInfo downloadInfo;

    ProgressUpdateTask(LargePicAdView adView, long progress,
            long max, int status, DownloadInfo info) {
        this.view = adView;
        this.downloaded = progress;
        this.total = max;
        this.status = status;
        this.downloadInfo = info;
    }

    @Override
    public void run() {
        // Ratio of the constructor's progress argument to its max argument.
        float pprogress = ((float) downloaded / (float) total);
        // Callback status 1 maps to stored code 2, and 2 maps to 4. For 3 the outcome comes from
        // the DownloadInfo status: 16 gives 16, and 8 gives 32 if the package is installed or 8 if
        // it is not. Any other case keeps the previous downloadStatus but still tracks it.
        if (status == 1) {
            view.downloadStatus = 2;
            view.downloadButton.setStatus(ProgressTextView.Status.DOWNLOADING);
            view.downloadButton.setProgress(pprogress);
        } else if (status == 2) {
            view.downloadStatus = 4;
            view.downloadButton.setStatus(ProgressTextView.Status.PAUSING);
            view.downloadButton.setProgress(pprogress);
        } else if (status == 3) {
            if (downloadInfo.status == 16) {
                view.downloadStatus = 16;
                view.downloadButton.setStatus(ProgressTextView.Status.FAILURE);
            } else if (downloadInfo.status == 8) { // 下载成功
                if (PackageUtils.isInstalled(view.getContext(),
                        view.packageName)) {
                    view.downloadStatus = 32;
                    view.downloadButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                } else {
                    view.downloadStatus = 8;
                    view.downloadButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                }
            }
        }
        view.statsTracker.trackStatus("detail_download_ad", view.downloadStatus);
    }
}
