package com.ss.android.article.base.feature.detail2.adprogress;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.base.feature.model.AppAd;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadInfo;

/**
 * The download area of an app ad: the areas shown before, during and after the download, its
 * progress and its action button. The binder sets the views; the listener follows one download.
 */
class AppAdItemHolder {
    final Context context;
    final Resources resources;
    final boolean nightMode;
    final AppAd adItem;
    final DownloadStatusListener downloadListener = new DownloadStatusListener();
    DownloadInfo downloadInfo;
    View normalArea;
    View completeArea;
    View progressArea;
    View openArea;
    ProgressBar progressBar;
    TextView progressText;
    TextView openText;
    TextView actionButton;

    AppAdItemHolder(Context context, AppAd adItem) {
        this.context = context;
        this.resources = context.getResources();
        this.nightMode = AppData.getInstance().isNightMode();
        this.adItem = adItem;
    }

    class DownloadStatusListener implements DownloadConfig {
        final AppAdItemHolder owner = AppAdItemHolder.this;
        long downloadId;

        @Override
        public void setDownloadId(long id) {
            this.downloadId = id;
        }

        @Override
        public void onDownloadUpdate(DownloadInfo info, int status, long totalBytes, long currentBytes, long extra) {
            // The views change on the main thread only.
            actionButton.post(new DownloadProgressUpdater(this, info, status, currentBytes, totalBytes));
        }
    }
}
