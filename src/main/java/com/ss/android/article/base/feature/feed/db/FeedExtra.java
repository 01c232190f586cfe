/*
 * Data holder for one per-category row of feed state, here the category's last refresh time.
 */
package com.ss.android.article.base.feature.feed.db;

import com.alvabex.storage.database.DBData;

@DBData
public class FeedExtra {
    public String category;

    public long lastRefreshTime;

    public FeedExtra(String category, long lastRefreshTime) {
        this.category = category;
        this.lastRefreshTime = lastRefreshTime;
    }

}
