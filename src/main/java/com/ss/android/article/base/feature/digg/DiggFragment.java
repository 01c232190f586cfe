/*
 * Loads and shows the user's liked videos as a paged list under list type 7. onDataChanged starts
 * an ArticleQueryTask for a refresh or the next page, and onQueryFinished merges the result into
 * listCache, updates the paging flags on queryPresenter and redraws. pageIndex grows with each
 * request and must match the result's channelId, so only the newest request is applied;
 * hasNotified marks a request in flight and blocks new loads. An item opened in detail is dropped
 * on return if it is no longer liked, and list emptiness and edit state are reported to
 * DiggActivity.
 */
package com.ss.android.article.base.feature.digg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.module.container.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.feed.activity.ArticleListFragment;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryListener;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.LoadPerformanceTracer;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.HeightAnimationHelper;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 点赞视频列表页面
 */
public class DiggFragment extends ArticleListFragment
        implements CellEvent, ArticleQueryListener {
    protected String tag;
    protected int pageIndex;
    /**
     * True means the next load replaces the list from the top; false means it appends after the
     * last item. Starts true so the first load is a refresh.
     */
    protected boolean refreshing = true;
    protected boolean initialLoad = true;
    /**
     * Login state at the last reload; onResume reloads when it differs from the current state.
     */
    protected boolean configEnabled = false;
    /**
     * Data version seen at the last reload; starting at -1 makes the first onResume reload unless
     * the stored version is also -1.
     */
    protected long lastDataVersion = -1;
    private String detailSource;
    /**
     * Cell whose detail page was opened; checked and cleared in onActivityResult.
     */
    private CellRef openedCell = null;
    /**
     * Last reason given to reportRefresh, added as refresh_type to the load status logs.
     */
    private String refreshType;
    /**
     * 1 while a detail page opened from the list is showing. onActivityResult runs before
     * onResume, so the return from that page still sees 1 and skips the reload; onResume then
     * resets it to 0.
     */
    private int detailState;
    /**
     * Like time to scroll near after the next load result; -1 means none, and every load result
     * resets it.
     */
    private long scrollTargetTime = -1;

    /**
     * Built with this fragment as its listener and given to each ArticleQueryTask and to the
     * comment presenter.
     */
    protected final ArticleQueryHandler queryHandler = new ArticleQueryHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("tag");
            detailSource = args.getString("detail_source");
        }
        // Without arguments, or with an empty tag, the tag falls back to "news".
        if (StringUtils.isEmpty(tag)) {
            tag = "news";
        }

        // Pull-to-refresh is turned off; reloads come from onResume and paging instead.
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshView.setShowViewWhileRefreshing(false);

        dislikeHelper = new ActionListener(context);

        detailPresenter = new CommentInputPresenter(
                (BaseActivity) getActivity(),
                ItemType.ARTICLE,
                queryHandler, dislikeHelper, "xiangping");

        adapter = new CellRecyclerAdapter(context, this, resumeHelper,
                this, 7, dislikeHelper, "__digg__", recyclerView);
        attachAdapter(adapter);
        bindAdapter();
        ((CellRecyclerAdapter) adapter).setItemLongClickHandler(new ItemLongClickListener(this));

        pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));
        recyclerView.addItemDecoration(new HeaderSpacingDecoration(this, 0, 0, 0, 0));

        // No request is in flight yet, so the first onResume is allowed to load.
        hasNotified = false;

        // Records the login state so onResume reloads only when it changes later.
        configEnabled = account.isLogin();
    }

    /**
     * The position arrives with the header count added by ItemLongClickListener and is reduced
     * back to an adapter index. Example: with 1 header, adapter position 2 arrives as 3 and
     * becomes 2 again.
     */
    protected void showDeleteMenu(int position) {
        if (!isActive()) {
            return;
        }

        SSAlertDialog.Builder builder = adManager.createDialogBuilder(context);
        position -= recyclerView.getHeaderViewsCount();
        final CellRef refItem = (CellRef) adapter.getItem(position);
        // The single delete entry hands the pressed cell to DeleteToastClickListener.
        builder.setItems(new String[]{context.getString(R.string.dongtai_pop_delete)}, new DeleteToastClickListener(this, refItem));
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The position returned here is scrolled to after the reload check below.
        int nextPosition = refreshWithPosition(-1, false);
        long lastViewTime = adManager.getDataVersion();

        // Reloads only when no request is in flight, the data version or login state changed, and
        // the screen is not returning from a detail page. Example: setEditMode stamps a new
        // version, so the first resume after toggling edit mode reloads unless a detail page was
        // just closed.
        if (!hasNotified && (lastViewTime != lastDataVersion || configEnabled != account.isLogin())
                && detailState != 1) {
            lastDataVersion = lastViewTime;
            refreshing = true;
            configEnabled = account.isLogin();
            onDataChanged();
        }

        detailState = 0;
        scrollToItem(nextPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.digg_fragment_mine;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onItemAction(int position, CellRef cellRef, View view, CellEvent.ClickParams itemActionV2) {
        if (listCache == null || listCache.isEmpty()) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Positions outside the current list are ignored so that listCache.get cannot throw.
        if (activity == null || cellRef == null || position < 0
                || position >= listCache.size()) {
            return;
        }

        boolean gotoComments = itemActionV2.viewComments;
        boolean gotoWriteComment = itemActionV2.showWriteComment;

        onTipShow("detail");

        // The list and the chosen position are saved under list type 7; onActivityResult reads
        // this state back to get lastId.
        queryPresenter.cursor = position;
        queryPresenter.cellRefs = listCache;
        adManager.saveListState(queryPresenter, 7, null);

        // Makes onResume skip its reload and lets onActivityResult check the opened cell.
        detailState = 1;
        openedCell = listCache.get(position);

        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        intent.putExtra("list_type", 7);
        intent.putExtra("view_comments", gotoComments);
        intent.putExtra("show_write_comment_dialog",
                gotoWriteComment);
        intent.putExtra("category", "favorite");

        ((DiggActivity) getActivity()).detailOpened = true;

        View imageView = null;
        if (itemActionV2.coverParams != null) {
            // The cover view, when present, is used for the transition; request code 110 brings
            // the result back through DiggActivity.onActivityResult.
            imageView = RefUtils.dereference(itemActionV2.coverParams.viewRef);
        }
        TransitionHelper.startActivityWithTransition(activity,
                ServiceManager.get(DetailRouter.class).createIntentFromBundle(activity, intent.getExtras()),
                imageView, "video_detail_cover", "fresco_url_placeholder", 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 110) {

            // A video unliked on the detail page is removed from the list locally, without a new
            // query.
            if (openedCell != null && openedCell.article != null && detailState == 1) {
                if (!openedCell.article.videoUserLike) {
                    listCache.remove(openedCell);
                    adapter.setCellList(listCache);
                }
            }
            openedCell = null;

            if (resultCode == Activity.RESULT_OK) {
                FeedListState queryObj = adManager.getListState(
                        7, (String) null);
                // Only when data changed while away is the saved lastId kept as the scroll target;
                // the next load result scrolls to the item liked closest to that time.
                if (queryObj != null && adManager.getDataVersion() != lastDataVersion) {
                    scrollTargetTime = queryObj.lastId;
                }
            }

        }
    }

    /**
     * Starts one query. A refresh loads from the top with cursor 0; loading more uses the last
     * cached item's behotTime, or lastRefreshTime when that is smaller or the item's time is not
     * positive.
     */
    @Override
    protected void onDataChanged() {
        // An empty list always turns the load into a refresh.
        if (listCache.isEmpty()) {
            refreshing = true;
            if (initialLoad) {
                initialLoad = false;
            }
        }

        boolean networkUnavilable = !NetworkUtils2.isNetworkAvailable();
        // Stops only when not refreshing, canLoadMore is false, and the device is offline or
        // hasMore is false; a refresh is still sent while offline.
        if (networkUnavilable || (!refreshing && !queryPresenter.hasMore)) {
            if (!refreshing && !queryPresenter.canLoadMore) {
                pullRefreshView.onRefreshComplete();
                return;
            }
        }
        long content = 0;
        if (!refreshing) {
            if (!listCache.isEmpty()) {
                // Example: last item 500 with lastRefreshTime 480 gives cursor 480; with
                // lastRefreshTime 0 the cursor stays 500.
                content = listCache.get(listCache.size() - 1).behotTime;
                if (queryPresenter.lastRefreshTime > 0) {
                    if (queryPresenter.lastRefreshTime < content || content <= 0) {
                        content = queryPresenter.lastRefreshTime;
                    }
                }
            }
            // No positive cursor means no further page can be addressed, so paging is switched off
            // and nothing is requested.
            if (content <= 0) {
                queryPresenter.hasMore = false;
                queryPresenter.canLoadMore = false;
                return;
            }
        }

        if(!refreshing) {
            reportRefresh("load_more");
        }

        // The new index identifies this request; onQueryFinished drops any result whose channelId
        // differs.
        pageIndex++;

        // Marks a request in flight; onResume and onPrepareLoad start nothing until it finishes.
        hasNotified = true;

        sendDislikeAction();

        // First fill of an empty list shows the loading flash; loading more shows a footer
        // spinner, otherwise the footer is hidden.
        if (refreshing && listCache.isEmpty()) {
            showLoadingFlash();
        }
        if (!listCache.isEmpty() && !refreshing) {
            footerHolder.showLoading();
        } else {
            footerHolder.hide();
        }
        if (refreshing) {
            pullRefreshView.showRefreshing();
        }

        // The query carries pageIndex and the cursor computed above.
        ArticleQueryObj obj = new ArticleQueryObj(pageIndex, false,
                0, content, 20, false, 0, false);
        ArticleQueryTask task = new ArticleQueryTask(context, queryHandler, obj);
        task.start();
    }

    @Override
    public void onQueryResult(ArticleQueryObj obj) {
        // do nothing here
    }

    @Override
    public void onQueryFinished(boolean isSucc, ArticleQueryObj obj) {
        // The current request has finished even if its result is dropped below, so later loads are
        // not blocked.
        if (obj != null && obj.channelId == pageIndex) {
            hasNotified = false;
        }
        // Results from an older request, or arriving after the fragment stopped being active, are
        // dropped.
        if (!isActive() || obj == null || obj.channelId != pageIndex) {
            return;
        }

        footerHolder.hide();

        hasNotified = false;

        // The reason is taken before refreshing is cleared below, so logs name the kind of this
        // request.
        String reason = refreshing ? "refresh" : "load_more";
        JSONObject status = LoadPerformanceTracer
                .buildLoadStatus(context, obj);
        status = JsonUtils.putPairs(status, "category_id", "video_like");
        if (!TextUtils.isEmpty(refreshType)) {
            status = JsonUtils.putPairs(status, "refresh_type", refreshType);
        }

        // Failure: the tip text depends on loadCount; a refresh ends the pull state and clears
        // refreshing, a load more updates the refresh time.
        if (!isSucc) {
            showTipTextTimed(getString(TtUtils.getErrorStringRes(obj.loadCount)), true);

            String errCode = "unknown_error";
            if (refreshing) {
                pullRefreshView.onRefreshComplete();
                refreshing = false;
            } else {
                setRefreshTime(true);
            }
            refreshAll();

            if (!listCache.isEmpty()) {
                scrollToLastRead();
            }
            scrollTargetTime = -1;

            // loadCount values not listed keep the name "unknown_error".
            switch (obj.loadCount) {
                case 12:
                    errCode = "no_connection";
                    break;
                case 13:
                    errCode = "connect_timeout";
                    break;
                case 14:
                    errCode = "network_timeout";
                    break;
                case 15:
                    errCode = "network_error";
                    break;
                case 16:
                    errCode = "server_error";
                    break;
                case 17:
                    errCode = "api_error";
                    break;
                case 19:
                    errCode = "service_unavailable";
                    break;
            }

            // A failed refresh has already cleared refreshing, so this logs for every failure.
            if (!refreshing) {
                EventLogger.onEvent(getActivity(), "load_status", "category_"
                        + reason + "_" + errCode, obj.tabIndex, 0, status);
            }
        } else {
            // refreshing is still true for a successful refresh here, so only load-more successes
            // log "done".
            if (!refreshing) {
                EventLogger.onEvent(getActivity(), "load_status", "category_"
                        + reason + "_done", 0, 0, status);
            }

            List<CellRef> responseRefs = obj.cellRefs;

            boolean showTips = false;
            boolean doUnreadTask = false;
            List<CellRef> itemList = new ArrayList<CellRef>();
            if (refreshing) {
                queryPresenter.lastRefreshTime = 0;
                // A refresh drops the old list and lastRefreshTime, so merging against the empty
                // cache keeps the whole response.
                listCache.clear();

                itemList = CellRefMerger.mergeLists(
                        listCache, responseRefs);
                showTips = true;
                refreshing = false;
                if (!obj.isPreload) {
                    queryPresenter.hasMore = obj.isReady;
                }
                if (itemList.isEmpty()) {
                    queryPresenter.canLoadMore = false;
                }
                // When set, a second refresh is started right after this result is shown.
                doUnreadTask = !obj.isPreload
                        && obj.isSearch && obj.isFromNetwork;
                tipsAd = obj.adModel;
                if (obj.adModel != null) {
                    showAdTipsDefault(tipsAd, false);
                }

                pullRefreshView.onRefreshComplete();
            } else {
                if (!obj.isPreload) {
                    queryPresenter.hasMore = obj.isReady;
                }
                itemList = CellRefMerger.mergeLists(
                        listCache, responseRefs);
                if (itemList.isEmpty()) {
                    if (obj.isPreload) {
                        queryPresenter.canLoadMore = false;
                    }
                } else {
                    // Any new items re-enable load more; an empty page turns it off only for a
                    // preload.
                    queryPresenter.canLoadMore = true;
                }
            }

            if (!itemList.isEmpty()) {
                listCache.addAll(itemList);
            } else {
                // A successful refresh has already cleared refreshing, so any empty result updates
                // the refresh time.
                if(!refreshing) {
                    setRefreshTime(true);
                }
            }

            // Keeps the smallest positive response time; otherwise steps down by 1, not below 0.
            // Example: stored 1000, response 900 gives 900; response 1200 or 0 gives 999.
            if (obj.responseTime > 0
                    && (queryPresenter.lastRefreshTime <= 0 || queryPresenter.lastRefreshTime > obj.responseTime)) {
                queryPresenter.lastRefreshTime = obj.responseTime;
            } else {
                queryPresenter.lastRefreshTime = Math.max(0,
                        queryPresenter.lastRefreshTime - 1);
            }

            refreshAll();
            if (!listCache.isEmpty()) {
                // After a refresh, the list goes to the top unless a scroll target was set.
                if (!scrollToLastRead()) {
                    if (showTips) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
            scrollTargetTime = -1;
            if (doUnreadTask && NetworkUtils2.isNetworkAvailable()) {
                refreshing = true;
                onDataChanged();
            }
        }
    }

    /**
     * Scrolls to the item whose like time is closest to scrollTargetTime, keeping the earlier
     * index on ties. Example: target 100 with times 90, 120, 105 picks index 2 (distance 5).
     * Returns true whenever a target is set, even if no item has an article.
     */
    private boolean scrollToLastRead() {
        boolean scrolled = false;
        if(scrollTargetTime > 0) {
            long minTime = Long.MAX_VALUE;
            int positionToScroll = -1;
            for(int i=0;i < listCache.size();i++) {
                CellRef cellRef = listCache.get(i);
                if(cellRef == null || cellRef.article == null) {
                    continue;
                }

                long delta = Math.abs(scrollTargetTime - cellRef.article.videoUserLikeTime);
                if(minTime > delta) {
                    minTime = delta;
                    positionToScroll = i;
                }
            }

            positionToScroll += recyclerView.getHeaderViewsCount();
            recyclerView.scrollToPosition(positionToScroll);

            scrolled = true;
        }
        return scrolled;
    }

    @Override
    protected boolean shouldRemoveExpired() {
        return super.shouldRemoveExpired();
    }

    @Override
    protected void onStateChanged() {
        // Shows the no-data view only for an empty list while online; otherwise hides it. Edit
        // state is then synced without forcing.
        if (listCache.isEmpty() && NetworkUtils2.isNetworkAvailable()) {
            showEmptyView();
        } else {
            sendDislikeAction();
        }
        syncActivityState(false);
    }

    /**
     * Only hides the activity's no-data view; called before each load and when the list has
     * content.
     */
    public void sendDislikeAction() {
        if (getActivity() instanceof DiggActivity) {
            ((DiggActivity) getActivity()).hideNoData();
        }
    }

    public void showEmptyView() {
        if (getActivity() instanceof DiggActivity) {
            ((DiggActivity) getActivity()).showNoData();
        }
    }

    /**
     * Passes whether the list is non-empty to updateEditMode; a hidden fragment does nothing
     * unless showTips forces the update.
     */
    public void syncActivityState(boolean showTips) {
        FragmentActivity activity = getActivity();
        if ((activity != null) && (activity instanceof DiggActivity)) {
            if (isHidden() && !showTips) {
                return;
            }
            ((DiggActivity) activity).updateEditMode(!listCache.isEmpty(), showTips);
        }
    }

    /**
     * The new data version makes the next onResume reload, unless a detail page was just closed.
     */
    public void setEditMode(boolean edit) {
        adapter.setEditing(edit);
        adManager.setDataVersion(System.currentTimeMillis());
    }

    @Override
    protected int getListType() {
        return 0;
    }

    @Override
    public void onListScroll(int firstVisible, int visibleCount, int totalCount) {
        super.onListScroll(firstVisible, visibleCount, totalCount);
        // load more when the end of the list comes near
        if (totalCount > 1 && totalCount <= firstVisible + visibleCount + 5) {
            onPrepareLoad();
        }
        updatePullState();
    }

    public void updatePullState() {
        if (adapter != null) {
            // Loading state is on while the pull header is showing.
            boolean pulling = loadingHelper != null && !loadingHelper.isHeaderHidden(pullRefreshView);
            adapter.setLoadingState(pulling, false);
        }
    }

    @Override
    protected void onPrepareLoad() {
        // Nothing happens while a request is in flight or the list is empty.
        if (!hasNotified && !listCache.isEmpty()) {
            if (!queryPresenter.hasMore && !queryPresenter.canLoadMore) {
                footerHolder.hide();
            } else if (resumeHelper.isResumed()) {
                if (queryPresenter.hasMore) {
                    footerHolder.hide();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Requests the next page only when active, more than 1000 ms after the
                    // inherited lastRefreshTime and with more than 5 items loaded.
                    if (isActive() && currentTimeMillis - lastRefreshTime > 1000L && listCache.size() > 5) {
                        onDataChanged();
                    }
                } else {
                    // Reached when hasMore is false but canLoadMore is true, which shows the
                    // no-more-content footer.
                    footerHolder.showMessage(R.string.no_more_content);
                }
            } else {
                footerHolder.hide();
            }
        }
    }

    @Override
    public void onListScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onListScrollChanged(left, top, oldLeft, oldTop);
        updatePullState();
    }

    @Override
    public String getCategoryName() {
        return super.getCategoryName();
    }

    public void onRefreshComplete() {
    }

    @Override
    public void onItemClicked(CellRef cellRef) {
        if (listCache == null || listCache.isEmpty()) {
            return;
        }

        removeCell(cellRef, true);
    }

    @Override
    protected void onTipShow(String enterFrom) {
        EventLogger.onSimpleEvent(context, "", enterFrom);
    }

    /**
     * Only empties the list on screen; the stored history is deleted by ClearConfirmListener.
     */
    public void clearData() {
        listCache.clear();
        refreshAll();
        footerHolder.hide();
    }

    /**
     * Animates the row out, then sends an action for the cell through dislikeHelper.
     */
    void removeCell(CellRef cellRef, boolean useAnimation) {

        if (cellRef != null) {
            animateRemoval(cellRef);
            logCellClick(cellRef);
        }

    }

    private void logCellClick(CellRef cellRef) {
        Article article = cellRef.article;
        JSONObject value = new JSONObject();
        try {
            value.put("position", "list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("Group Id", article.groupId);
            extObject.put("Style Id", cellRef.videoStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sends action code 19 with the cell's article and ad id.
        dislikeHelper.sendActionWithAccountsAndTime(
                19, article, null, cellRef.adId);
        if (article.userInfo != null) {

        }

    }

    /**
     * Only a row currently on screen is animated: it fades out in 150 ms, then its height shrinks
     * to 1 pixel over 200 ms, and RemoveCellAnimatorListener receives the cell when the set ends.
     * Example: span 3 plus 1 header is position 4; with first visible 2 the child index is 2.
     */
    private void animateRemoval(CellRef cellRef) {
        if (cellRef != null) {
            int position = adapter.getCellSpan(cellRef) + recyclerView.getHeaderViewsCount();
            if (position >= 0) {
                int firstPos = recyclerView.getFirstVisiblePosition();
                int lastPos = recyclerView.getLastVisiblePosition();

                if (position < firstPos || position > lastPos) {
                    return;
                }

                int childIndex = position - firstPos;
                if (childIndex < 0 || childIndex >= recyclerView.getChildCount()) {
                    return;
                }
                final View view = recyclerView
                        .getChildAt(childIndex);
                ObjectAnimator fadeAnimator = ObjectAnimator
                        .ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(150);
                ValueAnimator shrinkAnimator = ValueAnimator.ofInt(
                        view.getHeight(), 1).setDuration(200);

                shrinkAnimator
                        .addUpdateListener(new HeightAnimationHelper.HeightUpdateListener(view));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(shrinkAnimator).after(fadeAnimator);
                animatorSet
                        .addListener(new RemoveCellAnimatorListener(this, view, animationListener, view, cellRef));
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.start();
                adapter.startViewAnimation(view, animatorSet);
            }
        }
    }

    protected void reportRefresh(String reason, String... status) {
        // Stored so the following load status logs carry this reason; extra status pairs are added
        // to the event.
        refreshType = reason;
        JSONObject newJson = JsonUtils.newJsonObject("category_id", "video_like");
        if (!ArrayUtils.isEmpty(status)) {
            JsonUtils.putPairs(newJson, status);
        }
        EventLogger.onEvent(getActivity(), "refresh", reason, 0, 0, newJson);
    }
}
