/*
 * Generic interface with no methods; FeedCacheManager stores implementations of it by key.
 */
package com.ss.android.article.base.feature.feed.data;

public interface QueryProvider<P, D> {
}
