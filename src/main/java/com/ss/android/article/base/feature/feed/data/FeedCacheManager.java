/*
 * Process-wide registry of QueryProviders keyed by category, created lazily through a holder
 * class. preloadCategories fills it with one FeedDataProvider per preset category, but only when
 * the registry is empty and AppData enables video preload. Each provider is configured from
 * FeedQueryParams.create and refreshed right away.
 */
package com.ss.android.article.base.feature.feed.data;

import java.util.HashMap;

import com.ss.android.article.base.settings.AppData;

public class FeedCacheManager {

    private HashMap<String, QueryProvider> cache = new HashMap<>();

    /**
     * The categories preloadCategories builds; it holds one entry, video_new.
     */
    private static final String[] PRELOAD_CATEGORIES = {"video_new"};

    private FeedCacheManager() {
    }

    /**
     * The instance is created when getInstance first touches Holder, and class initialization
     * makes that happen exactly once.
     */
    private static class Holder {
        static FeedCacheManager instance = new FeedCacheManager();
    }

    public static FeedCacheManager getInstance() {
        return Holder.instance;
    }

    public void putProvider(final String key, final QueryProvider provider) {
        if (cache != null) {
            cache.put(key, provider);
        }
    }

    public void clear() {
        cache.clear();
    }

    public QueryProvider getProvider(final String key) {
        return cache != null ? cache.get(key) : null;
    }

    public void preloadCategories() {
        if (cache.size() == 0 && AppData.getInstance().isVideoPreloadFeedEnabled()) {
            for (String category : PRELOAD_CATEGORIES) {
                FeedDataProvider provider = new FeedDataProvider(category);
                provider.setQueryParams(FeedQueryParams.create(category));
                // The provider is registered before it refreshes, so a lookup by its category
                // finds it while its first query is still loading.
                putProvider(category, provider);
                provider.refresh();
            }
        }
    }
}
