/*
 * Per-call options for FeedDataProvider.startQuery, built with chained setters. source and refresh
 * are passed into the query, and type 2 keeps a first top load from skipping the cache.
 */
package com.ss.android.article.base.feature.feed.data;

public class QueryOptions {

    public String source;

    public boolean refresh = false;

    public int type;

    public QueryOptions setSource(String source) {
        this.source = source;
        return this;
    }

    public QueryOptions setRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    public QueryOptions setType(int type) {
        this.type = type;
        return this;
    }
}
