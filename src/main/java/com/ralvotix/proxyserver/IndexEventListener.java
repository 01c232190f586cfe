/*
 * Removes a URL's stored header when the disk cache evicts its file, so a leftover header cannot
 * mark a missing file as complete; additions need no action.
 */
package com.ralvotix.proxyserver;

import com.ralvotix.proxyserver.cache.LruFileCache;

final class IndexEventListener implements LruFileCache.CacheListener {

    @Override
    public void onFileAdded(String url) {
        // ignore;
    }

    @Override
    public void onFileRemoved(String url) {
        CacheConfig.metadataStore.deleteHeader(url);
    }
}
