/*
 * Holds one feed list's items with its paging and loading state. copyFrom copies another state
 * into this one while keeping its own list object, or restores defaults when given null; reset
 * restores the defaults but leaves lastId as it is. updateLoadState and shouldRequest change and
 * read loadState, whose values 0, 1 and 2 decide whether a new request is needed.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制FeedListState信息流的加载状态
 */
public class FeedListState {
    public List<CellRef> cellRefs;
    public int cursor;
    public boolean hasMore;
    public boolean canLoadMore;
    public boolean isLoading;
    public int loadState;
    public long lastLoadTime;
    public long lastRefreshTime;
    public int offset;
    public int loadMoreCount;
    public long lastId = -1;

    public FeedListState(FeedListState feedListState) {
        // Both constructors go through copyFrom, so cellRefs is never null afterwards; the
        // no-argument form starts with hasMore and canLoadMore true and lastId -1.
        copyFrom(feedListState);
    }

    public FeedListState() {
        this(null);
    }

    public void copyFrom(FeedListState feedListState) {
        // Copying onto itself would clear the very list it is about to copy from.
        if (feedListState == this) {
            return;
        }
        if (this.cellRefs == null) {
            this.cellRefs = new ArrayList<>();
        }
        if (feedListState != null) {
            // Items are copied into this state's own list instead of sharing the source's; if both
            // already hold the same list, clearing it would empty the source, so it is left alone.
            if (feedListState.cellRefs != this.cellRefs) {
                this.cellRefs.clear();
                if (feedListState.cellRefs != null) {
                    this.cellRefs.addAll(feedListState.cellRefs);
                }
            }
            this.cursor = feedListState.cursor;
            this.hasMore = feedListState.hasMore;
            this.canLoadMore = feedListState.canLoadMore;
            this.isLoading = feedListState.isLoading;
            this.loadState = feedListState.loadState;
            this.lastLoadTime = feedListState.lastLoadTime;
            this.lastRefreshTime = feedListState.lastRefreshTime;
            this.offset = feedListState.offset;
            this.loadMoreCount = feedListState.loadMoreCount;
            this.lastId = feedListState.lastId;
        } else {
            this.cellRefs.clear();
            this.cursor = 0;
            this.hasMore = true;
            this.canLoadMore = true;
            this.isLoading = false;
            this.loadState = 0;
            this.lastLoadTime = 0;
            this.lastRefreshTime = 0;
            this.offset = 0;
            this.loadMoreCount = 0;
            this.lastId = -1;
        }
    }

    /**
     * Unlike copyFrom(null), lastId keeps its value.
     */
    public void reset() {
        if (this.cellRefs == null) {
            this.cellRefs = new ArrayList<>();
        }
        this.cellRefs.clear();
        this.cursor = 0;
        this.hasMore = true;
        this.canLoadMore = true;
        this.isLoading = false;
        this.loadState = 0;
        this.lastLoadTime = 0;
        this.lastRefreshTime = 0;
        this.offset = 0;
        this.loadMoreCount = 0;
    }

    public void updateLoadState(boolean success) {
        // Success moves loadState from 1 to 2 and failure moves it from 0 to 2; every other case
        // leaves it as is, e.g. a failure at 1 stays 1.
        if (success) {
            if (this.loadState == 1) {
                this.loadState = 2;
            }
        } else if (this.loadState == 0) {
            this.loadState = 2;
        }
    }

    public boolean shouldRequest(List<CellRef> cellRefs, AccountManager manager) {
        // Reads the cellRefs argument, not the field. Logged in, a request is due when the list is
        // empty or loadState is 0; logged out, when it is empty or loadState is 1, so state 2 asks
        // only for an empty list.
        boolean isEmpty = cellRefs == null || cellRefs.isEmpty();
        return manager.isLogin() ? isEmpty || loadState == 0 : isEmpty || loadState == 1;
    }
}
