/*
 * Contract of the offline-cache module registered with ServiceManager: cache key, URL and version,
 * cache checks and clearing, and starting a download for an OfflineVideoRecord with a
 * single-callback listener.
 */
package com.ss.android.article.base.offlinecache;

import android.app.Activity;

import com.bytedance.module.container.ServiceManager;

@ServiceManager.Service(moduleName = "offline_cache")
public interface OfflineCacheService {

    String getCacheKey();
    String getCacheUrl();
    int getVersion();
    boolean isCached(String articleUrl);
    void clearAll();
    Class getRecordClass();

    void startDownload(Activity activity, OfflineVideoRecord record, ArticleActionListener listener);

    interface ArticleActionListener
    {
        void onComplete();
    }

}
