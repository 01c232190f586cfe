/*
 * Exposes one map of ArticleDetailExtra objects through a static weak reference, so lookups
 * succeed only while some other owner still holds that map strongly. setCache registers a map or
 * clears the registration, and getCache reads an entry by key. getCache returns null for an empty
 * key, when no map is registered, or once the map has been collected.
 */
package com.ss.android.article.base.feature.detail.cache;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * caching other data relate to ArticleDetail
 */
public class ArticleDetailCache {
    private static WeakReference<Map<String, ArticleDetailExtra>> cacheRef;

    public static void setCache(Map<String, ArticleDetailExtra> map) {
        if (map != null) {
            // Setting the same map again keeps the existing reference; only a different instance
            // gets a new wrapper.
            if (cacheRef == null || cacheRef.get() != map) {
                cacheRef = new WeakReference<Map<String, ArticleDetailExtra>>(map);
            }
        } else if (cacheRef != null) {
            // Passing null clears the referent but keeps the wrapper, so later lookups hit the
            // collected-map branch and return null.
            cacheRef.clear();
        }
    }

    public static ArticleDetailExtra getCache(String key) {
        ArticleDetailExtra detail = null;
        if (StringUtils.isEmpty(key) || cacheRef == null) {
            if (Logger.debug()) {
                Logger.d("ArticleDetailCache", "getDetailCache, key = " + key + ", detail = " + detail);
            }
            return detail;
        }
        // The referent is read once into a local, so it cannot vanish between the check and the
        // lookup.
        Map<String, ArticleDetailExtra> cacheMap = cacheRef.get();
        if (cacheMap == null) {
            if (Logger.debug()) {
                Logger.d("ArticleDetailCache", "getDetailCache, key = " + key + ", detail = " + detail);
            }
            return null;
        }

        detail = cacheMap.get(key);
        if (Logger.debug()) {
            Logger.d("ArticleDetailCache", "getDetailCache, key = " + key + ", detail = " + detail);
        }
        return detail;
    }

}
