/*
 * Keeps a paged list of items, loading pages on a worker thread and applying them on the handler's
 * thread. refresh and loadMore call requestPage, which ignores calls while loading, bumps
 * requestId and starts a LoadThread. That thread calls loadPage, which runs the subclass's
 * fetchPage and posts a ListResult with what 10 or 11. handleMsg passes it to applyResult, which
 * drops results that are not the latest, replaces or appends items, updates cursor, hasMore and
 * totals, and notifies the weakly held listeners.
 */
package com.ss.android.account.listener;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class ListManager<T> implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
    protected final Context context;
    /**
     * Set only by a refresh that returned items; refresh requests send it, load-more requests send
     * null.
     */
    protected String cursor;
    protected boolean hasMore;
    protected com.bytedance.common.utility.collection.WeakHandler handler = new com.bytedance.common.utility.collection.WeakHandler(this);
    protected final List<T> items = new ArrayList<>();
    protected final com.bytedance.common.utility.collection.WeakContainer<Listener> listeners;
    /**
     * Set by requestPage and cleared only when the current request's result is applied, so further
     * requests are ignored until then.
     */
    protected boolean loading;
    protected long lastRefreshTime = 0;
    protected boolean refresh;
    /**
     * Bumped per request; results carrying an older id are discarded.
     */
    protected int requestId;
    protected long serverTime;
    protected int totalCount;

    public interface Listener {
        /**
         * isLoading is the flag at notification time, which applyResult has already cleared;
         * errorCode is 0 on success.
         */
        void onLoadResult(boolean isLoading, boolean hasNewData, int errorCode);
    }

    public static class ListResult<T> {
        public final int requestId;
        public String cursor;
        public boolean hasMore;
        public List<T> items;
        public long serverTime;
        public int total;
        /**
         * Stays 18 when fetchPage fails without setting a code.
         */
        public int errorCode = 18;

        public ListResult(int requestId) {
            this.requestId = requestId;
        }
    }

    /**
     * Runs on the worker thread; returns true and fills result on success. loadPage catches
     * exceptions and converts them with handleError.
     */
    protected abstract boolean fetchPage(boolean isRefresh, String cursor, int offset, ListResult<T> result) throws JSONException;

    /**
     * Gets the held items and the processed new page and returns what to append after the existing
     * items.
     */
    protected abstract List<T> mergeItems(List<T> oldItemList, List<T> newItemList);

    protected ListManager(Context context) {
        this.context = context.getApplicationContext();
        this.listeners = new com.bytedance.common.utility.collection.WeakContainer<>();
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void refresh() {
        requestPage(true);
    }

    public void loadMore() {
        // With nothing loaded yet, loading more starts from a refresh.
        if (this.items.isEmpty()) {
            requestPage(true);
        } else {
            requestPage(false);
        }
    }

    public List<T> getItems() {
        // Returns a copy, so callers' changes do not reach the held list.
        return new ArrayList<>(this.items);
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    public boolean isLoading() {
        return this.loading;
    }

    protected int getPageSize() {
        return 20;
    }

    @Override
    public void handleMsg(Message msg) {
        boolean result;
        switch (msg.what) {
            // 10 marks success and 11 failure; other what values and non-ListResult objects are
            // ignored.
            case 10:
                result = true;
                break;
            case 11:
                result = false;
                break;
            default:
                return;
        }
        if (msg.obj instanceof ListResult) {
            applyResult(msg.arg1, result, (ListResult) msg.obj);
        }
    }

    protected List<T> processItems(List<T> items) {
        return items;
    }

    protected void applyResult(int requestId, boolean result, ListResult<T> fetchResult) {
        // A stale result notifies nobody and leaves loading set.
        if (requestId == this.requestId) {
            this.loading = false;
            boolean notChanged = false;
            if (result) {
                List<T> itemList = processItems(fetchResult.items);
                if (this.refresh) {
                    if (itemList == null || itemList.isEmpty()) {
                        // An empty refresh clears everything unless the stored cursor is non-empty
                        // and equals the returned one. For example, stored "abc" and returned
                        // "abc" keeps the list and reports no change.
                        if (StringUtils.isEmpty(this.cursor) || !this.cursor.equals(fetchResult.cursor)) {
                            this.hasMore = false;
                            this.items.clear();
                            this.totalCount = 0;
                        } else {
                            notChanged = true;
                        }
                    } else {
                        this.items.clear();
                        this.items.addAll(itemList);
                        this.hasMore = fetchResult.hasMore;
                        this.cursor = fetchResult.cursor;
                        this.totalCount = fetchResult.total;
                        // A reported total of 5 with 8 items raises totalCount to 8.
                        if (this.totalCount < this.items.size()) {
                            this.totalCount = this.items.size();
                        }
                    }
                    this.lastRefreshTime = System.currentTimeMillis();
                } else {
                    // The raw page, not the processed list, decides whether paging has ended; an
                    // empty page stops paging and clamps totalCount down to the held size.
                    if (fetchResult.items == null || fetchResult.items.isEmpty()) {
                        notChanged = true;
                        this.hasMore = false;
                        if (this.totalCount > this.items.size()) {
                            this.totalCount = this.items.size();
                        }
                    } else {
                        itemList = mergeItems(this.items, itemList);
                        this.items.addAll(itemList);
                        this.hasMore = fetchResult.hasMore;
                        // A total of 0 or less keeps the old count.
                        if (fetchResult.total > 0 && fetchResult.total != this.totalCount) {
                            this.totalCount = fetchResult.total;
                        }
                        if (this.totalCount < this.items.size()) {
                            this.totalCount = this.items.size();
                        }
                    }
                }
                this.serverTime = fetchResult.serverTime;
                notifyListeners(true ^ notChanged, 0);
                return;
            }
            // On failure the requestId parameter is reused for the error code; zero or negative
            // codes become 18.
            requestId = fetchResult.errorCode;
            if (requestId <= 0) {
                requestId = 18;
            }
            notifyListeners(false, requestId);
        }
    }

    protected void notifyListeners(boolean hasNewData, int errCode) {
        if (!this.listeners.isEmpty()) {
            for (Listener listener : this.listeners) {
                if (listener != null) {
                    listener.onLoadResult(this.loading, hasNewData, errCode);
                }
            }
        }
    }

    /**
     * A refresh restarts at offset 0 with the stored cursor. Loading more sends no cursor and the
     * held count as the offset, so 40 items give offset 40.
     */
    protected void requestPage(boolean refresh) {
        if (!this.loading) {
            this.refresh = refresh;
            this.loading = true;
            this.requestId++;
            int id = this.requestId;
            String cursor = this.refresh ? this.cursor : null;
            int offset = this.refresh ? 0 : this.items.size();
            new LoadThread(this, "ListManager-Thread", id, refresh, cursor, offset).startThread();
        }
    }

    /**
     * Any Throwable from fetchPage becomes a failure; arg1 carries the request id so applyResult
     * can spot stale replies.
     */
    void loadPage(int requestId, boolean isRefresh, String cursor, int offset) {
        boolean success;
        ListResult<T> result = new ListResult<>(requestId);
        try {
            success = fetchPage(isRefresh, cursor, offset, result);
        } catch (Throwable t) {
            success = false;
            result.errorCode = AccountDelegate.getInstance().handleError(this.context, t);
        }
        Message message = this.handler.obtainMessage(success ? 10 : 11);
        message.obj = result;
        message.arg1 = requestId;
        this.handler.sendMessage(message);
    }
}
