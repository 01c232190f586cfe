/*
 * Loads one category's feed page by page and keeps the merged list of cells, together with paging
 * state in a FeedListState. startQuery decides whether to fetch from the top or append from the
 * bottom, then builds an ArticleQueryObj stamped with an incremented requestSeq and starts an
 * ArticleQueryTask, immediately or after a delay. Results come back to onQueryFinished, which
 * drops any reply whose channelId is not the latest sequence. It then deduplicates and filters the
 * cells, merges them into items, updates the paging state and reports to a weakly held
 * FeedListener. startQuery refuses to start while loading is set, and only onQueryFinished, for
 * the current sequence, clears it.
 */
package com.ss.android.article.base.feature.feed.data;

import android.content.Context;

import com.bytedance.article.common.api.NetworkUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.account.AccountManager;
import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.concern.tab.TabFollowUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryListener;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedDataProvider implements QueryProvider<QueryOptions, List<CellRef>>, ArticleQueryListener {

    /**
     * Category sent with every query; it is package-visible so DelayedQueryRunnable can compare it
     * with __all__.
     */
    String categoryKey;
    private FeedQueryParams queryParams;
    /**
     * Options of the most recent startQuery call, replaced on every call, including one refused
     * because a query is loading.
     */
    private QueryOptions queryOptions;

    /**
     * Callbacks made from onQueryFinished and onQueryResult, each only while the weakly held
     * listener is still reachable.
     */
    public interface FeedListener {

        void onFeedPrepare();
        void onQueryResult(boolean success, ArticleQueryObj query, boolean hasMore, boolean topQuery, List<CellRef> items);
        void onAdResult(AdActionHelper adModel, boolean newlyInserted, int count);
        void onTipShown(String tip, boolean reportAd);
        void onFeedFinished();
        void onMoreAvailable();

        void onQueryCanceled();
    }

    /**
     * Held weakly, so the provider, which FeedCacheManager can keep for the whole process, does
     * not keep a listener reachable.
     */
    private WeakReference<FeedListener> listener;

    /**
     * Incremented by each started query and passed as the query's channelId; replies carrying any
     * other channelId are ignored as stale.
     */
    private int requestSeq = 0;

    /**
     * Built with this provider as its ArticleQueryListener and handed to each ArticleQueryTask.
     */
    private final ArticleQueryHandler queryCallback = new ArticleQueryHandler(this);

    /**
     * Shown cells. The first cell's behotTime bounds a top query and the last cell's bounds an
     * append. A top reply puts its cells before the old ones, while an append adds them after.
     */
    private List<CellRef> items = new ArrayList<>();
    private final FeedListState stateHolder = new FeedListState();
    /**
     * True when the next or current query fetches from the top rather than appending; startQuery
     * forces it true whenever the list is empty.
     */
    private boolean topQuery = false;
    private boolean loading = false;
    /**
     * Weak handle on the most recently started task, used to cancel it or ask whether it is
     * running.
     */
    WeakReference<ArticleQueryTask> pendingQuery = null;

    /**
     * Set when a refresh reply must be replaced by a fresh top query while the network is
     * available; cleared at the start of every startQuery.
     */
    private boolean needReload = false;

    public FeedDataProvider(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    private Context getAppContext() {
        return NewMediaBaseApplication.getAppContext();
    }

    private String getStringRes(int resId) {
        return NewMediaBaseApplication.getAppContext().getResources().getString(resId);
    }

    public void refresh() {
        // Top refresh with type 0, an empty source and the refresh flag. It goes through
        // startQuery's checks, so it does nothing while another query is loading.
        startQuery(new QueryOptions().setType(0).setSource("").setRefresh(true));
    }

    public List<CellRef> getItems() {
        return items;
    }

    public FeedListState getStateHolder() {
        return stateHolder;
    }

    @Override
    public void onQueryFinished(boolean success, ArticleQueryObj query) {
        // A stale or null reply returns before loading is cleared, so the newer query keeps its
        // loading flag.
        if (query == null || requestSeq != query.channelId) {
            return;
        }

        // Listeners are told whether this reply was a top query as it was at start, because
        // topQuery is cleared and possibly set again below.
        boolean topQueryBackup = topQuery;
        loading = false;
        FeedListener l = null;
        if (listener != null) {
            l = listener.get();
        }
        if (topQuery && l != null) {
            l.onFeedPrepare();
        }

        boolean hasMore = false;
        List<CellRef> newItems = new ArrayList<CellRef>();
        // On failure, items and paging state stay as they were, except that a top query drops back
        // to append mode. The listener still gets onQueryResult with an empty list.
        if (!success) {
            if (topQuery) {
                topQuery = false;
            }
        } else {
            // A search reply from the network, or any preload reply, can switch topQuery back on
            // at the end through stopShow. needTop also changes how the load state is set.
            boolean stopShow = query.isSearch && query.isFromNetwork;
            boolean needTop = stopShow || query.isPreload;
            int refreshCount = 0;

            // Captured before any merge; it tells whether this reply supplies the list's first
            // content.
            boolean nullList = items.isEmpty();

            // Duplicates are removed from query.cellRefs in place before AppData filters them, so
            // the filtered list never contains them.
            removeDuplicateCells(query.cellRefs, query.adModel);
            newItems = AppData.getInstance().filterCellRefs(query.cellRefs);

            if (!CollectionUtils.isEmpty(newItems)) {
                // A network reply is stamped with its cacheTime and a local one with the current
                // time. A cacheTime of 0 or less records nothing.
                long refreshTime = query.isFromNetwork ? query.cacheTime : System.currentTimeMillis();
                if (refreshTime > 0) {
                    VideoCategoryManager.getInstance().recordViewTime(queryParams.tag, refreshTime);
                }
            } else if (topQuery && !query.isFromNetwork) {
                // An empty local top reply still records the current time as the view time.
                VideoCategoryManager.getInstance().recordViewTime(queryParams.tag, System.currentTimeMillis());
            }

            // an empty result on a top query skips the merge below
            handleResult:
            {
                // Top query: new cells go in front of the existing list, and the count of unseen
                // cells for the update tip is computed.
                if (topQuery) {

                    topQuery = false;
                    // A first load served from cache is shown only if the tag was refreshed
                    // recently; otherwise stopShow brings back a top query at the end.
                    if (nullList && !newItems.isEmpty() && query.cacheTime > 0) {
                        stopShow = !VideoCategoryManager.getInstance().isRecentlyRefreshed(queryParams.tag);
                    }

                    if (!items.isEmpty() && !newItems.isEmpty() && (query.groupId <= 0 || (!query.isPreload && query.isReady))) {//合并新数据与本地数据
                        // refreshCount is the merged size minus cells whose article has a positive
                        // showCount. For example, 12 merged cells with 4 already shown give 8.
                        // Cells without an article count as unseen.
                        List<CellRef> mergedItems = CellRefMerger.mergeLists(items, newItems, false);

                        //统计刷新提醒条数
                        refreshCount = mergedItems.size();
                        for (CellRef cellRef : mergedItems) {
                            if (cellRef.article != null) {
                                if (cellRef.article.showCount > 0) {
                                    refreshCount--;
                                }
                            }
                        }
                        if (refreshCount < 0) {
                            refreshCount = 0;
                        }

                        hasMore = true;
                    }

                    // An empty list takes its load state from the reply. With needTop, the state
                    // is 0 when the user is logged in and 1 otherwise. Without needTop, it is 0
                    // when the server reports more and 1 when not.
                    if (items.isEmpty()) {
                        if (needTop ? AccountManager.getInstance().isLoggedIn() : query.hasMore) {
                            stateHolder.loadState = 0;
                        } else {
                            stateHolder.loadState = 1;
                        }
                    } else {

                        // With existing cells, the reply is merged against them and the unseen
                        // count is recomputed from this merge, so this value is the one used from
                        // here on.
                        newItems = CellRefMerger.mergeLists(items, newItems, false);
                        hasMore = true;

                        //统计刷新提醒条数
                        refreshCount = newItems.size();
                        for (CellRef cellRef : newItems) {
                            if (cellRef.article != null) {
                                if (cellRef.article.showCount > 0) {
                                    refreshCount--;
                                }
                            }
                        }
                        if (refreshCount < 0) {
                            refreshCount = 0;
                        }

                        stateHolder.updateLoadState(query.hasMore);
                    }
                    int count = newItems.size();

                    // lastLoadTime only moves forward; startQuery uses it as the lower bound of
                    // the next top query.
                    if (stateHolder.lastLoadTime < query.requestTime) {
                        stateHolder.lastLoadTime = query.requestTime;
                    }
                    // An empty top reply stops here. A preload shows the network-unavailable tip
                    // and, if the list is empty, closes offline loading. Otherwise the ad result
                    // is reported with count -1. Either way the feed is marked finished.
                    if (count <= 0) {
                        // A first empty reply still sets lastRefreshTime, giving the next append
                        // an upper time bound.
                        if (nullList && query.responseTime > 0) {
                            stateHolder.lastRefreshTime = query.responseTime;
                        }

                        if (query.isPreload) {
                            if (l != null) {
                                l.onTipShown(getStringRes(R.string.network_unavailable), true);
                            }
                            if (nullList) {
                                stateHolder.canLoadMore = false;
                            }
                        } else {
                            if (query.adModel == null) {
                                if (l != null) {
                                    l.onAdResult(null, true, -1);
                                }
                            } else if (l != null) {
                                l.onAdResult(query.adModel, false, -1);
                            }
                        }
                        if (l != null) {
                            l.onFeedFinished();
                        }
                        break handleResult;
                    }

                    boolean newlyInserted = false;
                    // An ad in the reply sets newlyInserted, which suppresses the update tip
                    // below.
                    if (query.adModel != null) {
                        newlyInserted = true;
                        if (l != null) {
                            l.onAdResult(query.adModel, false, count);
                        }
                    }

                    // Old cells are appended after the new ones and items is emptied, so the
                    // addAll further down rebuilds items as new cells followed by old ones.
                    newItems.addAll(items);

                    items.clear();

                    hasMore = true;

                    // A needTop reply leaves the list open for more loading; isLoading stays false
                    // only for a first load when the reply has a cache.
                    if (needTop) {
                        if (nullList && query.hasCache) {
                            stateHolder.isLoading = false;
                        } else {
                            stateHolder.isLoading = true;
                        }
                        stateHolder.canLoadMore = true;
                        stateHolder.hasMore = true;
                    } else {
                        // A tip count above count is cut down to count; for example, 8 unseen
                        // cells with 5 new cells shows 5. The tip is skipped when an ad came with
                        // the reply or when queryParams.ignoreDup is set.
                        if (refreshCount < 0 || refreshCount > count) {
                            refreshCount = count;
                        }
                        if (refreshCount > 0 && !newlyInserted && !queryParams.ignoreDup) {
                            final String tip = getStringRes(R.string.pattern_update);
                            if (l != null) {
                                l.onTipShown(String.format(tip, refreshCount), true);
                            }
                        }
                        if (query.isReady) {
                            stateHolder.isLoading = false;
                            stateHolder.canLoadMore = true;
                            stateHolder.hasMore = true;
                        }
                    }
                    if (query.responseTime > 0) {
                        stateHolder.lastRefreshTime = query.responseTime;
                    }
                } else {
                    //append mode
                    newItems = CellRefMerger.mergeLists(items, newItems, query.isPreload || query.isFromNetwork, true);
                    hasMore = true;
                    // A preload append closes offline loading when it brings nothing. A network
                    // append takes hasMore from isReady and the load state from the server's
                    // hasMore flag.
                    if (query.isPreload) {
                        stateHolder.canLoadMore = !newItems.isEmpty();
                        if (stateHolder.canLoadMore) {
                            stateHolder.isLoading = true;
                        }
                    } else {
                        stateHolder.hasMore = query.isReady;
                        stateHolder.updateLoadState(query.hasMore);
                    }
                    // On appends, lastRefreshTime only moves down, to the smallest positive
                    // response time seen.
                    if (query.responseTime > 0 && stateHolder.lastRefreshTime > query.responseTime) {
                        stateHolder.lastRefreshTime = query.responseTime;
                    }
                }

                if (newItems != null && !newItems.isEmpty()) {
                    // Lists with count 3 get date header cells inserted. An append passes the last
                    // existing cell as the starting point, while an empty list starts from null.
                    if (queryParams.count == 3) {
                        if(items.size() > 0){
                            List<CellRef> displaylist = TabFollowUtils.insertDateHeaders(newItems,topQuery ? null : items.get(items.size()-1));
                            items.addAll(displaylist);
                        }else{
                            List<CellRef> displaylist = TabFollowUtils.insertDateHeaders(newItems,null);
                            items.addAll(displaylist);
                        }
                    }else{
                        items.addAll(newItems);
                    }
                }

                // A stopShow reply switches back to top mode. For a refresh, the owner learns this
                // through isNeedReload; otherwise onMoreAvailable fires.
                if (stopShow && NetworkUtils.isNetworkAvailable()) {
                    topQuery = true;
                    if (query.isRefresh) {
                        needReload = true;
                        hasMore = true;
                    } else {
                        if (l != null) {
                            l.onMoreAvailable();
                        }
                    }
                }
            }
        }
        if (l != null) {
            l.onQueryResult(success, query, hasMore, topQueryBackup, newItems);
        }
    }

    /**
     * Removes cells from newItems in place. It drops articles with a reback flag whose stored copy
     * already has an impression time. It also drops every type-10 cell except a download ad whose
     * package is not installed or whose install is not valid. Null cells and other types are kept.
     */
    private void removeDuplicateCells(final List<CellRef> newItems, final AdActionHelper adModel) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        final Context context = getAppContext();
        if (context == null) {
            return;
        }

        final Iterator<CellRef> it = newItems.iterator();
        boolean hasDupCell = false;
        JSONObject logObj = new JSONObject();
        JSONArray array = new JSONArray();
        Article article;
        VideoAppAd videoAppAd;
        while (it.hasNext()) {
            CellRef cellRef = it.next();
            if (cellRef == null) {
                continue;
            }
            boolean needDeleted = false;
            if (cellRef.cellType == 0) {
                article = cellRef.article;
                if (article == null || !article.hasRebackFlag()) {
                    continue;
                }
                Article existsArticle = AppData.getInstance().getCellRefByKey(article.buildKey());
                if (existsArticle != null && existsArticle.hasImpressionTime()) {
                    needDeleted = hasDupCell = true;
                    array.put(existsArticle.groupId);
                }
            } else if (cellRef.cellType == 10) {
                videoAppAd = cellRef.appAdv18;
                if (videoAppAd != null && videoAppAd.isDownloadAd()
                        && (!PackageUtils.isAppInstalled(context, videoAppAd.packageName)
                        || !videoAppAd.isInstallValid(context))) {
                    needDeleted = false;
                } else {
                    needDeleted = true;
                }
            }

            if (needDeleted) {
                it.remove();
            }
        }
        // The array holds only article group ids, so a reply whose only removed cells are type-10
        // logs nothing.
        if (hasDupCell && array.length() > 0) {
            try {
                logObj.put("gids", array);
            } catch (JSONException e) {
            }
            EventLogger.onEvent(context, "recommend_feed", "reback_dup", 0L, 0L, logObj);
        }

        // mark the ad model when duplicate articles were removed
        if (adModel != null && hasDupCell) {
            adModel.enabled = true;
        }
    }

    @Override
    public void onQueryResult(ArticleQueryObj query) {
        if (query != null && requestSeq == query.channelId && listener != null) {
            FeedListener l = listener.get();
            if (l != null) {
                l.onQueryCanceled();
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isTopQuery() {
        return topQuery;
    }

    public void setTopQuery(boolean topQuery) {
        this.topQuery = topQuery;
    }

    public void setListener(FeedListener l) {
        listener = new WeakReference<>(l);
    }

    public void setQueryParams(FeedQueryParams queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * False when no task was stored, the task has been collected, or it is no longer running.
     */
    public boolean isQueryActive() {
        ArticleQueryTask task = pendingQuery != null ? pendingQuery.get() : null;
        return task != null ? task.isTaskRunning() : false;
    }

    /**
     * Returns false without querying when a query is loading or when a check below refuses;
     * otherwise it starts or schedules a task and returns true.
     */
    public boolean startQuery(QueryOptions options) {
        // needReload is cleared and the options are stored even when the call is refused.
        needReload = false;
        this.queryOptions = options;
        if (loading) {
            return false;
        }
        // An empty list always starts from the top.
        if (items.isEmpty()) {
            topQuery = true;
        }
        boolean preLoad = false;
        // Offline, the query becomes a preload: a top query is refused when the list already has
        // cells or offline loading was closed, and an append is refused when canLoadMore is false.
        // Online, only an append can be refused, and only when hasMore is false.
        if (!NetworkUtils.isNetworkAvailable()) {
            preLoad = true;
            if (topQuery) {
                if (!items.isEmpty()
                        || items.isEmpty() && !stateHolder.canLoadMore) {
                    // Refusing a top query also clears topQuery, so the next call appends.
                    topQuery = false;
                    return false;
                }
            } else {
                if (!stateHolder.canLoadMore) {
                    return false;
                }
            }
        } else {
            if (!topQuery && !stateHolder.hasMore) {
                return false;
            }
        }
        loading = true;
        requestSeq++;

        long behotTime = 0, maxBehotTime = 0;
        // A top query asks for cells newer than the first cell's behotTime, raised to lastLoadTime
        // if that is later. For example, a first cell at 1000 and lastLoadTime 1200 give 1200.
        // With an empty list, or while isLoading is set, behotTime stays 0.
        if (topQuery) {
            if (!items.isEmpty() && !stateHolder.isLoading) {
                long topTime = items.get(0).behotTime;
                behotTime = topTime;
                if (stateHolder.lastLoadTime > topTime) {
                    behotTime = stateHolder.lastLoadTime;
                }

                Logger.v("FeedDataProvider", "query top: " + stateHolder.lastLoadTime + " " + topTime);
            }
        } else {
            // items is never empty here, because an empty list forces a top query. The bound is
            // the last cell's behotTime, lowered to a positive lastRefreshTime when that is
            // smaller or when the cell has no time; for example, 900 and 850 give 850.
            long bottomTime = items.get(items.size() - 1).behotTime;
            maxBehotTime = bottomTime;
            if (stateHolder.lastRefreshTime > 0) {
                if (stateHolder.lastRefreshTime < bottomTime || bottomTime <= 0) {
                    maxBehotTime = stateHolder.lastRefreshTime;
                }
            }

            Logger.v("FeedDataProvider", "query bottom: " + stateHolder.lastRefreshTime + " " + bottomTime);
        }
        // The cache is skipped only for the first online top load of a list whose count is not 3
        // and whose option type is not 2, and never once lastLoadTime is set.
        boolean noCache =
                !preLoad && topQuery && items.isEmpty() && queryParams.count != 3
                        && queryOptions.type != 2;
        if (stateHolder != null && stateHolder.lastLoadTime > 0) {
            noCache = false;
        }

        // The page size is fixed at 20; the video tab flag is passed only when
        // queryParams.videoTab is set.
        ArticleQueryObj query =
                new ArticleQueryObj(requestSeq, categoryKey, preLoad, behotTime, maxBehotTime,
                        20, noCache,
                        queryOptions.refresh, false,
                        queryOptions == null ? "" : queryOptions.source,
                                queryParams.source, queryParams.extra,
                        queryParams.videoTab?EnumSet.of(ArticleQueryObj.CtrlFlag.onVideoTab):null,
                        queryParams.type, 0L);
        query.hasError = topQuery;
        // A positive minTime becomes the cursor, and maxTime is narrowed to an int for tagType.
        if (queryParams.minTime > 0) {
            query.cursor = queryParams.minTime;
            query.tagType = (int) queryParams.maxTime;
        }
        ArticleQueryTask queryTask = new ArticleQueryTask(getAppContext(), queryCallback, query);
        Logger.d("cell_style", "cell_style" + CellStyle.getStyle());
        // When the cell style is unset and tab tips are off, DelayedQueryRunnable starts the task
        // 2 seconds later. Until then pendingQuery still points to the previous task, so
        // isQueryActive reports on that task.
        if (!CellStyle.isStyleUnset() || AppData.getInstance().useTabTip()) {
            queryTask.startTask();
            cancelPending();
            pendingQuery = new WeakReference<>(queryTask);
            if ("__all__".equals(categoryKey)) {
                AppData.getInstance().onAllCategoryQueried();
            }
        } else {
            Logger.d("cell_style", "cell_style");
            NewMediaBaseApplication.getMainHandler()
                    .postDelayed(new DelayedQueryRunnable(this, queryTask), 2000L);
        }
        return true;
    }

    public void cancelPending() {
        // Cancels the stored task if it is still reachable, then forgets it in either case.
        ArticleQueryTask task = pendingQuery != null ? pendingQuery.get() : null;
        if (task != null) {
            task.cancelTask();
        }
        pendingQuery = null;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }
}
