/*
 * Continue button of the mobile-data dialog in downloadVideo. It repeats the Wi-Fi start path for
 * the captured record and cover URL: toast, offline setting, caller callback, cover download, then
 * startTask.
 */
package com.ss.android.offline.download;

import android.content.DialogInterface;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;

class StartCacheConfirmListener implements DialogInterface.OnClickListener {
    final DownloadManager manager;
    final OfflineCacheService.ArticleActionListener callback;
    final String url;
    final OfflineVideoRecord task;

    StartCacheConfirmListener(DownloadManager manager, OfflineCacheService.ArticleActionListener callback, String url, OfflineVideoRecord task) {
        this.manager = manager;
        this.callback = callback;
        this.url = url;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set first, so every later downloadVideo call on mobile data in this process starts
        // without asking again.
        DownloadManager.mobileConfirmed = true;
        ToastHelper.showToast(AppContext.getAppContext(), this.manager.appSettings.isDownloadFeature() ? R.string.download_start_cache_video : R.string.offline_start_cache_video);
        this.manager.ensureOfflineSetting();
        if (this.callback != null) {
            this.callback.onComplete();
        }
        this.manager.downloadCover(this.url, this.task.videoId);
        DownloadManager.getInstance().startTask(this.task);
    }
}
