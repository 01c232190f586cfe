/*
 * Offline-cache listener that, when caching completes, tells the page's info header to show its
 * offline-cached state, reaching the page through the ActionDialogCallbacks that created it.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.article.base.offlinecache.OfflineCacheService;

class ShareCallback implements OfflineCacheService.ArticleActionListener {

    final ActionDialogCallbacks presenter;

    ShareCallback(final ActionDialogCallbacks presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        this.presenter.presenter.detailHolder.infoHolder.showOfflineCached();
    }
}
