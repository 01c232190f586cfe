/*
 * Provider that ignores its arguments, builds a new ThumbPreviewServiceImpl on each get call, and
 * reports ThumbPreviewService as its type.
 */
package com.ss.android.article.common;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.service.ThumbPreviewService;

final class ThumbPreviewServiceFactory implements Provider<ThumbPreviewService> {

    @Override
    public ThumbPreviewService get(Object... args) {
        return this.createService(args);
    }

    public ThumbPreviewService createService(Object... args) {
        return new ThumbPreviewServiceImpl();
    }

    @Override
    public Class<ThumbPreviewService> getType() {
        return ThumbPreviewService.class;
    }
}
