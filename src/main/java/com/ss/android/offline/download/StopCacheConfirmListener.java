/*
 * Stop button of the mobile-data dialog in downloadVideo. The video is still recorded, as a paused
 * task with no cover download, and the caller's callback still gets onComplete. mobileConfirmed is
 * not changed, so the next download on mobile data asks again.
 */
package com.ss.android.offline.download;

import android.content.DialogInterface;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;

class StopCacheConfirmListener implements DialogInterface.OnClickListener {
    final DownloadManager manager;
    final OfflineCacheService.ArticleActionListener callback;
    final OfflineVideoRecord task;

    StopCacheConfirmListener(DownloadManager manager, OfflineCacheService.ArticleActionListener callback, OfflineVideoRecord task) {
        this.manager = manager;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ToastHelper.showToast(AppContext.getAppContext(), this.manager.appSettings.isDownloadFeature() ? R.string.download_start_cache_video_stop_task : R.string.offline_start_cache_video_stop_task);
        this.manager.ensureOfflineSetting();
        if (this.callback != null) {
            this.callback.onComplete();
        }
        // addPausedTask saves the record in state 2 without adding it to the queue.
        DownloadManager.getInstance().addPausedTask(this.task);
    }
}
