/*
 * Implements OfflineCacheService by passing each call to the DownloadManager singleton. All
 * instances therefore share one task map, one queue and one pair of directories.
 */
package com.ss.android.offline;

import android.app.Activity;

import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.offline.download.DownloadManager;
import com.ss.android.offline.offline.OfflineActivity;

public class OfflineServiceImpl implements OfflineCacheService {
    public static Provider<OfflineCacheService> createProvider() {
        // Wraps the factory so the container can create instances. The package-private constructor
        // keeps direct creation inside this package.
        return new ProviderWrapper<>(new OfflineServiceFactory());
    }

    OfflineServiceImpl() {
    }

    @Override
    public boolean isCached(String vid) {
        // True for any task in the manager's in-memory map, whatever its state, or for one that
        // TaskDatabase reports.
        return DownloadManager.getInstance().isDownloaded(vid);
    }

    @Override
    public void clearAll() {
        // Delegates to loadSavedTasks, which does work only on its first call in the process.
        DownloadManager.getInstance().loadSavedTasks();
    }

    @Override
    public String getCacheKey() {
        // Both directory paths returned here are null when external storage was unavailable when
        // the manager was created.
        return DownloadManager.getInstance().coverDir;
    }

    @Override
    public String getCacheUrl() {
        return DownloadManager.getInstance().offlineDir;
    }

    @Override
    public void startDownload(Activity activity, OfflineVideoRecord task, ArticleActionListener callback) {
        DownloadManager.getInstance().downloadVideo(activity, task, callback);
    }

    @Override
    public Class getRecordClass() {
        return OfflineActivity.class;
    }

    @Override
    public int getVersion() {
        // Counts finished tasks with a fresh database query on each call.
        return DownloadManager.getInstance().getFinishedTasks().size();
    }
}
