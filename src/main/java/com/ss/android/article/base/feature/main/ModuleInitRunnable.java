/*
 * Runnable that clears all offline cache data through the OfflineCacheService looked up from the
 * ServiceManager.
 */
package com.ss.android.article.base.feature.main;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.offlinecache.OfflineCacheService;

class ModuleInitRunnable implements Runnable {

    final ArticleMainActivity owner;

    ModuleInitRunnable(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }

    @Override
    public void run() {
        OfflineCacheService offlineCacheService = ServiceManager.get(OfflineCacheService.class);
        // The service may be absent; then nothing is cleared.
        if (offlineCacheService != null) {
            offlineCacheService.clearAll();
        }
    }
}
