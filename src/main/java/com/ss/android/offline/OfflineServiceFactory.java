/*
 * A Provider that hands out OfflineCacheService as the type and ignores its arguments, returning a
 * new OfflineServiceImpl on each get call.
 */
package com.ss.android.offline;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.article.base.offlinecache.OfflineCacheService;

final class OfflineServiceFactory implements Provider {
    @Override
    public Object get(Object[] args) {
        return create(args);
    }

    @Override
    public Class<OfflineCacheService> getType() {
        return OfflineCacheService.class;
    }

    public OfflineCacheService create(Object... args) {
        return new OfflineServiceImpl();
    }
}
