/*
 * Drives one category's article feed inside a pull-to-refresh RecyclerView, acting both as a
 * TabPage and as the listener of a FeedDataProvider that owns the cells and the list state.
 * bindFeedHolder takes the provider for the category from FeedCacheManager, and getCellRefs and
 * getListState read through it, so loaded cells stay with the provider rather than with the
 * fragment. Visibility hooks such as onPageVisible, setTabState and setPrimaryState decide whether
 * to refresh, set refreshType and call onDataChanged, which starts the query. The provider answers
 * through onFeedPrepare and then onQueryResult, which logs the load status, updates the last-read
 * key and rebuilds the list. Opening an item saves the list state and starts the detail page with
 * request code 110, and the next onPageVisible can restore that saved state.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.app.Activity;
import com.ss.android.common.callback.CallbackCenter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.article.common.error.ErrorResolver;
import com.bytedance.article.common.monitor.LeakMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.module.container.ServiceManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.ss.android.action.ActionListener;
import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.page.ResultListener;
import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.category.SubCategoryList;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.feed.data.FeedDataProvider;
import com.ss.android.article.base.feature.feed.data.FeedQueryParams;
import com.ss.android.article.base.feature.feed.data.QueryOptions;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.LastReadDataManager;
import com.ss.android.article.base.feature.feed.presenter.LoadPerformanceTracer;
import com.ss.android.article.base.feature.feed.widget.EmptyLoadView;
import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.main.TabPage;
import com.ss.android.article.base.feature.category.proto.CategoryItem;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VideoControllerProvider;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.base.utils.JsonBuilder;
import com.ss.android.article.base.utils.ActivityUtils;
import com.ss.android.article.base.utils.perf.MemoryTracker;
import com.ss.android.article.base.utils.perf.PerfTracker;
import com.ss.android.article.base.utils.skin.SkinManager;
import com.ss.android.article.base.utils.skin.SkinResources;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFeedFragment extends ArticleListFragment implements FeedDataProvider.FeedListener,
        TabPage {

    /**
     * The feed's category. switchCategory replaces it, and it keys the provider in
     * FeedCacheManager, the last-read entry and the refresh logs.
     */
    protected String category;
    /**
     * The last method passed to reportCategoryRefresh. onQueryResult copies it into the
     * load_status log as refresh_method.
     */
    protected String refreshMethod;

    /**
     * The category shown now, set by setCurrentCategory. The recently-refreshed checks and the
     * provider's query tag use it.
     */
    protected String currentCategory;
    /**
     * The category from the arguments. setPrimaryState returns to it when the sub-category tabs
     * are showing, and switchCategory compares against it when choosing extra.
     */
    private String initialCategory;

    /**
     * Passed to MainFeedController.onCategoryRefreshed after each successful query.
     */
    private String categoryId;

    /**
     * The orientation last seen by onConfigurationChanged. getAutoPlayCoordinator updates the
     * visible height only while this is portrait.
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Built only when adManager reports video auto full screen. onPageVisible enables it and
     * onPageInvisible disables it.
     */
    private OrientationEventListener orientationListener;

    /**
     * Holds this category's cells and list state. It is null until bindFeedHolder runs, and while
     * it is null getCellRefs and getListState return fresh empty objects.
     */
    private FeedDataProvider feedDataManager;
    /**
     * Set by onActivityResult for request 110 with RESULT_OK. The next onPageVisible tries to
     * restore the saved list state and then clears this flag.
     */
    protected boolean reloadOnResume = false;
    private int pendingIndex = -1;

    /**
     * Copied from results.isRefresh whenever a new last-read key is taken, and given to the
     * last-read marker as its clickable flag. switchCategory clears it.
     */
    protected boolean refreshClickable;
    /** As in ArticleMainActivity, the skin experiment is off, so the skin header stays unused. */
    private boolean favoredSkin = true;
    /**
     * The user id last seen by hasCategoryChanged; -1 stands for logged out.
     */
    private long lastUserId = -1;

    /*
     * 推荐tab传递标记，来标记不同推荐tab
     */
    protected int tabType;

    /**
     * From the on_video_tab argument. It picks the video or main suffix in getCategoryTag and goes
     * into the query params.
     */
    private boolean onVideoTab;
    /**
     * resumeTime is set when the page turns visible, and onPageInvisible adds the elapsed time to
     * visibleDuration before zeroing it. Example: visible at 10,000 ms and hidden at 14,500 ms
     * adds 4,500.
     */
    private long resumeTime;
    private long visibleDuration;

    CategoryManager categoryManager;

    /**
     * Created on first use by getAutoPlayCoordinator and reused for the rest of the fragment's
     * life.
     */
    private AutoPlayCoordinator inFeedVideoController;

    /**
     * A recycler header that holds either emptyLoadView or noDataView. showLoadingFlash,
     * onStateChanged and showNoData swap the two.
     */
    private ViewGroup contentContainer;
    /**
     * Kept so that a second onActivityCreated adds the same decoration instance instead of
     * building another.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * refer is the query source, extra and fromForumVideo go into the query params, and
     * initialExtra keeps the argument value so switchCategory can choose extra.
     */
    protected String refer;
    protected String extra;
    protected String initialExtra;
    protected boolean fromForumVideo;

    /**
     * True until the first onPageVisible after creation or a category switch. That visit reloads a
     * provider marked for reload and notifies the activity.
     */
    private boolean needsRefresh = true;

    // 刷新触发方式：2=自动，3=提示，4=上次阅读
    int refreshType = -1;

    /**
     * Sent to ArticleMainActivity and its video controller by notifyMainActivityTab.
     */
    int tabPosition = 1;

    /**
     * Set by refreshOnTabSwitch and cleared by switchCategory.
     */
    private boolean hasLoadedOnce = false;

    /**
     * The sub-category tab strip. showCategoryTabs and setPrimaryState do nothing with it while it
     * is null.
     */
    private ExtendRecyclerView categoryTabRecycler;

    /**
     * Read only for the subv_hashtag category and otherwise -1 and 0. Both go into the provider's
     * query params.
     */
    private long hashtagId;
    private long hashtagType;

    /**
     * Created on first use by getDanmakuListener.
     */
    private DanmakuListener listCallback;

    /**
     * scrollRecheckPending is set by any scroll while the new-user refresh option is on. It is
     * cleared once the list comes to rest past lastReadPosition, the marker index stored by
     * onListChanged.
     */
    private boolean scrollRecheckPending;
    private int lastReadPosition;

    /**
     * Set to 1 by refreshData, then read and reset to 0 by each onDataChanged.
     */
    private int pendingLoadType = 0;

    /**
     * How close to the end, in cells, a scroll must get before more are loaded. It starts at 4,
     * and each result that did not come from a pull sets it to half that result's size: 20 cells
     * give 10, 7 give 3.
     */
    private int preloadThreshold = 4;

    /** The pull-down showed refreshing for the query whose results come (onFeedPrepare ends it). */
    private boolean pullRefreshing;

    /**
     * Cleared by the first successful query result, so the launch timers stop and memory is dumped
     * at most once. An empty first result clears it without stopping them.
     */
    private boolean firstDataLoad = true;

    /**
     * Reads the category, id and tab type from the arguments. Hashtag id and type are read only
     * for subv_hashtag. It starts the feed_channel timer, which the first non-empty result stops
     * in onQueryResult, and turns on auto refresh for the category until onPageInvisible turns it
     * off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            category = arg.getString("category");

            initialCategory = category;

            categoryId = arg.getString("category_id");

            tabType = arg.getInt("tab_type", 0);

            if ("subv_hashtag".equals(category)) {
                hashtagId = arg.getLong("hashtag_id", -1);
                hashtagType = arg.getInt("hashtag_type", 0);
            } else {
                hashtagId = -1;
                hashtagType = 0;
            }
        }

        PerfTracker.getInstance().start("feed_channel");
        VideoCategoryManager.getInstance().setTriggerAutoRefresh(category, true);
    }

    /**
     * rootView and loadingStatus are assigned before the call to super.onViewCreated, so they are
     * already set while it runs. The skin branch paints the first pull header with the skin
     * bitmap, anchored to the bottom and inset by 50 dp.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        loadingStatus = new ReloadCallback(this);
        super.onViewCreated(view, savedInstanceState);

        try {
            if (!favoredSkin && SkinManager.loaded) {
                if (Logger.debug()) {
                    Logger.d("ArticleRecentFragment", "listview set background");
                }
                BitmapDrawable bg = (BitmapDrawable) SkinResources.drawables.get(6);
                if (bg != null) {
                    List<com.handmark.pulltorefresh.library.internal.LoadingLayout> headers = pullRefreshView.getHeaderLayoutList();
                    bg.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                    LayerDrawable d = new LayerDrawable(new Drawable[]{bg});
                    d.setLayerInset(0, 0, 0, 0, ViewUtils.dpToPx(50f));
                    headers.get(0).setBackgroundDrawable(d);
                }
            }
        } catch (Throwable e) {
        }
        if (pullRefreshView instanceof com.handmark.pulltorefresh.library.ViewSizeChangeNotifier) {
            pullRefreshView.setViewSizeChangeListener(loadingStatus);
        }
        // The container is added as a header of the recycler, with emptyLoadView inside it, so the
        // loading view is placed as part of the list.
        contentContainer = new LinearLayout(getActivity());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addHeaderView(contentContainer);
        emptyLoadView = new EmptyLoadView(getActivity());
        // EmptyLoadView加载进通用的container
        contentContainer.addView(emptyLoadView);
    }

    /**
     * Runs only while the loading view has not finished. It removes noDataView, puts emptyLoadView
     * back into contentContainer if onStateChanged or showNoData took it out, makes it visible and
     * starts it.
     */
    @Override
    public void showLoadingFlash() {
        if (emptyLoadView instanceof EmptyLoadView && contentContainer != null
                && !((EmptyLoadView) emptyLoadView).isLoadFinished()) {
            UIUtils.detachFromParent(noDataView);

            if (emptyLoadView.getParent() != contentContainer) {
                UIUtils.detachFromParent(emptyLoadView);
                UIUtils.setViewVisibility(emptyLoadView, View.VISIBLE);
                contentContainer.addView(emptyLoadView);
            }
            ((EmptyLoadView) emptyLoadView).startLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_list;
    }

    /**
     * Builds the key for the presenter's top-category flag. For example, category news on the
     * video tab gives news_video, and __all__ elsewhere gives __all___main.
     */
    protected String getCategoryTag() {
        return category + "_" + (onVideoTab ? "video" : "main");
    }

    /**
     * Sets up the presenters, the adapter, the decorations and the pull-down labels, then binds
     * the provider last, so the query params built there include the extra, video-tab and forum
     * flags read just above. refreshType 0 marks the first load, which onQueryResult logs as
     * refresh_auto when no other method was recorded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lastUserId = account.getUserId();
        needsRefresh = true;
        refreshType = 0;
        FragmentActivity activity = getActivity();
        if (activity instanceof MainFeedController) {
            ((MainFeedController) activity).onFragmentInactive(this);
        }

        // The feed cache is used only when ArticleMainActivity hosts the fragment.
        isFeedCacheEnabled = (activity instanceof ArticleMainActivity);

        Bundle arg = getArguments();
        if (arg != null) {
            onVideoTab = arg.getBoolean("on_video_tab");
            extra = arg.getString("extra");
            initialExtra = extra;
            fromForumVideo = arg.getBoolean("from_forum_video", false);
        }

        // autoRefresh starts as the presenter's stored flag for this category and tab.
        autoRefresh = feedPresenter.isTopCategory(getCategoryTag());

        String category = this.category;
        categoryManager = CategoryManager.getInstance(activity);

        dislikeHelper = new ActionListener(context);

        detailPresenter =
                new CommentInputPresenter((BaseActivity) getActivity(), ItemType.ARTICLE,
                        handler, dislikeHelper, "xiangping");

        adapter =
                new CellRecyclerAdapter(activity, this, resumeHelper, this, 1, dislikeHelper,
                        this.category, recyclerView);
        // Runs after the adapter exists, so the news_local tip can reach it.
        setCurrentCategory(category);

        adapter.setOnItemClickListener(new RefreshLastReadClickListener(this));
        attachAdapter(adapter);
        // The new style that is not compact gets HeaderOffsetDecoration. The compact style that is
        // not a large card gets the alternate decoration. The old style and the large-card style
        // get none.
        if (CellStyle.isNewStyle()) {
            if (!CellStyle.isCompactStyle()) {
                if (itemDecoration == null) {
                    itemDecoration = new HeaderOffsetDecoration(this, getActivity(),
                            LinearLayoutManager.VERTICAL, R.drawable.gui_item_decoration);
                }
                recyclerView.addItemDecoration(itemDecoration);
            } else if (!CellStyle.isLargeCardStyle()) {
                if (itemDecoration == null) {
                    itemDecoration = new HeaderOffsetDecorationAlt(this, getActivity(),
                            LinearLayoutManager.VERTICAL,
                            R.drawable.gui_item_decoration_detail_open);
                }
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
        bindAdapter();

        pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));

        footerMore.setText(R.string.label_load_more_article);

        ILoadingLayout startLabels = pullRefreshView
                .getLoadingLayoutProxy();
        startLabels.setRefreshingLabel(getString(R.string.loading_article_label));
        startLabels.setPullLabel(getString(R.string.label_pull_to_refresh_pull));
        startLabels.setReleaseLabel(getString(R.string.label_pull_to_refresh_release));
        if (adManager.isVideoAutoFullScreen()) {
            orientationListener =
                    new OrientationChangeListener(ArticleFeedFragment.this, getActivity(),
                            SensorManager.SENSOR_DELAY_UI);
        }
        bindFeedHolder();
    }

    // 解除旧数据源的监听并重新绑定
    private void sendDislikeAction() {
        // Clears the listener on the old provider before the new one is bound, so this fragment
        // stops being that provider's listener.
        if (feedDataManager != null) {
            feedDataManager.setListener(null);
        }
        bindFeedHolder();
    }

    /*
     * 获取或创建当前频道的数据源
     */
    private void bindFeedHolder() {
        // Providers are shared per category through FeedCacheManager, so a recreated fragment, or
        // a return to an earlier category, picks up the cells already loaded. Only a new provider
        // gets query params here. A cached one keeps the params it was built with, even if extra
        // or the tab flags have changed since.
        feedDataManager = (FeedDataProvider) FeedCacheManager.getInstance().getProvider(category);
        if (feedDataManager == null) {
            feedDataManager = new FeedDataProvider(category);

            FeedQueryParams params =
                    new FeedQueryParams(category).setTag(currentCategory).setType(refreshMode)
                            .setSource(refer).setExtra(extra).setMinTime(hashtagId)
                            .setMaxTime(hashtagType).setCount(tabType)
                            .setIgnoreDup(fromForumVideo).setVideoTab(onVideoTab);
            feedDataManager.setQueryParams(params);
        }
        // The listener is reset to this fragment each time, and the provider is stored again under
        // the category.
        feedDataManager.setListener(this);
        FeedCacheManager.getInstance().putProvider(category, feedDataManager);
    }

    /**
     * Starts a top refresh through prepareRefresh, then records the current last-read key and time
     * under the category, so onListChanged can mark that cell in the new list.
     */
    public void refreshOnTabSwitch() {
        prepareRefresh();

        if (!StringUtils.isEmpty(lastKey) && isAdEnabled()) {
            LastReadDataManager manager = adManager.getPresenterInstance();
            manager.recordLastRead(category, lastTimestamp, lastKey);
        }

        if (!hasLoadedOnce) {
            hasLoadedOnce = true;
        }
    }

    /**
     * Passes tabPosition to ArticleMainActivity, and to its video controller only while the window
     * has focus. Other hosts are ignored.
     */
    void notifyMainActivityTab() {
        if (getActivity() instanceof ArticleMainActivity) {
            ArticleMainActivity activity = (ArticleMainActivity) getActivity();
            activity.setOrientation(tabPosition);
            if (activity.isWindowFocused()) {
                IVideoController vc = activity.getVideoController();
                if (vc != null) {
                    vc.setTabPosition(tabPosition);
                }
            }
        }

    }

    /**
     * Ends a pull-down that is still in the refreshing state after the view state is restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (pullRefreshView.isRefreshing()) {
            this.pullRefreshView.onRefreshComplete();
        }

    }

    /**
     * Stops the orientation listener, turns off auto refresh for the category (setTabState turns
     * it back on) and stops the loading view.
     */
    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        visibleDuration += (System.currentTimeMillis() - resumeTime);
        resumeTime = 0;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (DeviceUtils.isLowEndDevice()) {
            LeakMonitor.getInstance().onPause("feed");
        }
        VideoCategoryManager.getInstance().setTriggerAutoRefresh(category, false);

        if (emptyLoadView instanceof EmptyLoadView) {
            ((EmptyLoadView) emptyLoadView).stopLoading();
        }
    }

    /**
     * The last-read key is saved on view destruction and then cleared. onPageVisible reloads it
     * from the manager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdEnabled() && !StringUtils.isEmpty(lastKey)) {
            LastReadDataManager manager = adManager.getPresenterInstance();
            manager.recordLastRead(category, lastTimestamp, lastKey);
            lastKey = null;
            lastTimestamp = 0;
        }
    }

    /**
     * Decides, each time the page turns visible, whether to refresh, restore or only rescroll. A
     * last-read key is loaded from the manager only when none is held.
     */
    @Override
    public void onPageVisible() {
        super.onPageVisible();
        resumeTime = System.currentTimeMillis();
        feedPresenter.flushDeferredTask();
        if (StringUtils.isEmpty(lastKey) && isAdEnabled()) {
            LastReadDataManager manager = adManager.getPresenterInstance();
            LastReadDataManager.ReadEntry entry = manager.getEntry(category);
            if (entry != null) {
                lastKey = entry.cellKey;
                lastTimestamp = entry.readTime;
            }
        }
        if (orientationListener != null) {
            try {
                orientationListener.enable();
            } catch (IllegalStateException e) {
                Logger.throwException(e);
            }
        }

        // scrollRefreshed marks an automatic refresh. It is true when the category was not
        // refreshed recently, but it is forced false while a video is full screen, playing or
        // playing in the list, so a reload does not interrupt playback.
        boolean scrollRefreshed =
                !VideoCategoryManager.getInstance().isRecentlyRefreshed(currentCategory);

        IVideoController vc = getVideoController();
        if (vc != null) {
            if (vc.isFullScreen() || vc.isPlayerPlaying() || vc.isPlayingInList()) {
                scrollRefreshed = false;
            }
        }

        // Records that a branch below has already rebuilt the list. The final scroll then uses
        // jScroll as it is instead of going through refreshWithPosition.
        boolean dislike_updateF = false;
        // The first visit after creation or a switch. It posts a feed reload if the provider asked
        // for one, notifies the activity, and rebuilds a non-empty idle list when no automatic
        // refresh follows.
        if (needsRefresh) {
            if (feedDataManager != null && feedDataManager.isNeedReload()) {
                feedDataManager.setNeedReload(false);
                handler.post(new ShowFeedRunnable(this));
            }
            needsRefresh = false;
            notifyFragmentShow();
            if (getCellRefs() != null && !getCellRefs().isEmpty() && !isLoading()) {
                if (!scrollRefreshed) {
                    refreshAll();
                    dislike_updateF = true;
                }
            }
        }

        // The automatic refresh path. It marks the query as auto (refreshType 2) and top, drops
        // the old cells and resets the state, then onDataChanged starts the query and shows the
        // loading view.
        if (!isLoading() && getActivity() instanceof MainFeedController
                && resumeHelper.isNetworkAvailable()) {
            if (scrollRefreshed) {
                refreshType = 2;
                if (feedDataManager != null) {
                    feedDataManager.setTopQuery(true);
                }

                List<CellRef> results = getCellRefs();
                if (!CollectionUtils.isEmpty(results)) {
                    results.clear();
                    getListState().reset();
                    refreshAll();
                    dislike_updateF = true;
                }

                onDataChanged();
            }
        }

        // After a detail page replied with RESULT_OK, the state saved by onItemAction is compared
        // with the current list. The saved cursor becomes the scroll target when the saved list is
        // at least as long, and the saved cells replace the current ones only when the saved list
        // is longer and shouldRequest agrees. Example: 20 cells now and 30 saved with cursor 25
        // restores the 30 cells and targets 25. adManager.clearPresenterCache runs in either case.
        boolean forceRefresh = reloadOnResume && !isLoading();
        int jScroll = -1;
        if (forceRefresh) {
            FeedListState orgState = adManager.getFeedListState(1, category);
            if (orgState != null && orgState.cellRefs != null && orgState.cellRefs.size() >= getCellRefs().size()) {
                jScroll = orgState.cursor;
                if (orgState.cellRefs.size() > getCellRefs().size()) {
                    if (orgState.shouldRequest(orgState.cellRefs, account)) {
                        getListState().copyFrom(orgState);
                        getCellRefs().clear();
                        getCellRefs().addAll(orgState.cellRefs);
                        if (adapter != null) {
                            jScroll = refreshAt(jScroll);
                            dislike_updateF = true;
                        }
                    }
                }
            }
            adManager.clearPresenterCache();
        }
        // An empty idle list starts a query when the tab is visible. subv_user_follow does so even
        // when the tab is hidden.
        if (getCellRefs() != null && getCellRefs().isEmpty() && !isLoading() && (isTabVisible() || "subv_user_follow".equals(category))) {
            onDataChanged();
        }

        // A change of user, with cells and network, clears the list and reloads it. loadState
        // becomes 0 when logged in and 1 when not.
        if (isTabVisible() && hasCategoryChanged() && !isLoading()) {
            if (!getCellRefs().isEmpty() && resumeHelper.isNetworkAvailable()) {
                getCellRefs().clear();
                getListState().reset();
                refreshAll();
                if (account.isLogin()) {
                    getListState().loadState = 0;
                } else {
                    getListState().loadState = 1;
                }
                onDataChanged();
                jScroll = -1;
                dislike_updateF = true;
            }
        }
        reloadOnResume = false;
        // A list that no branch rebuilt and that is not loading goes through refreshWithPosition.
        // Otherwise jScroll is used as it is, and -1 comes from the user-change branch or when no
        // state was restored.
        scrollToItem(!dislike_updateF && !isLoading() ? refreshWithPosition(jScroll, false) : jScroll);

        if (ActivityUtils.launching) {
            ActivityUtils.setLaunching(getActivity(), false);
        }

        if (adapter != null) {
            adapter.setRefreshing(true);
        }
    }

    /**
     * Cancels the provider's pending work and detaches from it. The provider itself is left in
     * FeedCacheManager. The adapter is dropped, so later code that checks adapter for null skips
     * its work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (feedDataManager != null) {
            feedDataManager.cancelPending();
            feedDataManager.setListener(null);
        }
        ArticleDetailCache.setCache((Map) null);
    }

    /**
     * Pauses in-feed autoplay whenever the page becomes hidden to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            AutoPlayCoordinator vc =  getAutoPlayCoordinator();
            if (vc != null)
                vc.pauseAutoPlay();
        }
    }

    /**
     * Only a real change of orientation counts. A return to portrait while the tab is visible
     * calls updateListState(true, true).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null && newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            if (lastOrientation == Configuration.ORIENTATION_PORTRAIT && isTabVisible()) {
                updateListState(true, true);
            }
        }
    }

    /**
     * Returns true once per change of logged-in user, and once on logout (id reset to -1). It
     * updates the stored id, so a second call returns false.
     */
    boolean hasCategoryChanged() {
        // A logged-in user is compared by id. When no one is logged in, only a previously stored
        // positive id counts as a change.
        if (account != null && account.isLogin()) {
            if (lastUserId != account.getUserId()) {
                lastUserId = account.getUserId();
                return true;
            }
        } else if (lastUserId > 0) {
            lastUserId = -1;
            return true;
        }
        return false;
    }

    /**
     * Outside a MainFeedController the page always counts as visible.
     */
    public boolean isTabVisible() {
        FragmentActivity activity = getActivity();
        return activity instanceof MainFeedController ? ((MainFeedController) activity)
                .isFragmentVisible(this) : true;
    }

    @Override
    protected void onStateChanged() {
        // Once the loading view is visible and the state changes, it is stopped and taken out of
        // the container. showLoadingFlash can put it back.
        if (emptyLoadView instanceof EmptyLoadView && emptyLoadView.getVisibility() == View.VISIBLE && contentContainer != null) {
            ((EmptyLoadView) emptyLoadView).stopLoading();
            contentContainer.removeView(emptyLoadView);
        }
    }

    /**
     * Request 110 is the detail page opened by onItemAction. A RESULT_OK reply only sets
     * reloadOnResume, and the restore happens in onPageVisible. Other request codes go to the base
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                if (resultCode == Activity.RESULT_OK && adManager != null) {
                    reloadOnResume = true;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * False while no provider is bound.
     */
    @Override
    public boolean isLoading() {
        return this.feedDataManager != null && this.feedDataManager.isLoading();
    }

    /**
     * True only while a query runs and it is marked top.
     */
    @Override
    public boolean isRefreshLoading() {
        return this.isLoading() && this.isFeedLoading();
    }

    protected void notifyFragmentShow() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainFeedController) {
            ((MainFeedController) activity).onFragmentShow(this);
        }
    }

    /**
     * A refresh the user asked for, as setPrimaryState gives it: its log, then the list's
     * pull-down.
     */
    public void refreshList(int state) {
        setPrimaryState(state);
    }

    /**
     * Ignored while the view is gone or a query is running, so repeated taps do not stack
     * refreshes. States 1, 0 and 3 each log their own refresh method, and state 0 adds the tab
     * name for tab types 1 to 3. Any other state logs nothing but still refreshes. refreshType 1
     * matches none of the source cases in onDataChanged, so the query carries no source.
     */
    @Override
    public void setPrimaryState(int state) {
        if (!this.isViewValid() || this.isLoading()) {
            return;
        }

        if (state == 1) {
            reportCategoryRefresh("refresh_click_name");
        } else if (state == 0) {
            String tabName = null;
            switch (tabType) {
                case 1: {
                    tabName = "video_click";
                    break;
                }
                case 2: {
                    tabName = "subv_click";
                    break;
                }
                case 3: {
                    tabName = "follow";
                    break;
                }
                default:
                    break;
            }
            if (!TextUtils.isEmpty(tabName)) {
                reportCategoryRefresh("tab_refresh", "tab_name", tabName);
            } else {
                reportCategoryRefresh("tab_refresh");
            }
        } else if (state == 3) {
            reportCategoryRefresh("back_key");
        }

        refreshType = 1;

        // While the sub-category tabs are showing, the feed first goes back to the initial
        // category and the tab selection is reset, so the pull-down refreshes that category.
        if (categoryTabRecycler != null && categoryTabRecycler.isShown()) {
            RecyclerView.Adapter originAdapter = categoryTabRecycler.getOriginAdapter();
            if (originAdapter != null && originAdapter instanceof SubCategoryList.SubCategoryAdapter) {
                switchCategory(initialCategory);
                ((SubCategoryList.SubCategoryAdapter) categoryTabRecycler.getOriginAdapter())
                        .resetSelection();
            }
        }
        pullRefreshView.scrollToStartAndRefresh();

        if (this.context instanceof MainFeedController) {
            ((MainFeedController) this.context).refreshFloatingLayer();
        }

    }

    /**
     * Called when the page becomes the primary tab, and state 1 also marks it user-visible. Auto
     * refresh is turned back on for the category before any check, and the method stops early
     * without a valid view or a provider.
     */
    @Override
    public void setTabState(int state) {
        VideoCategoryManager.getInstance().setTriggerAutoRefresh(category, true);

        if (state == 1 && !this.getUserVisibleHint()) {
            this.setUserVisibleHint(true);
        }
        if (!this.isViewValid()) {
            Logger.v("ArticleRecentFragment", "onSetAsPrimaryPage !viewValid " + currentCategory);
            return;
        }
        if (this.feedDataManager == null) {
            return;
        }
        // An empty list shows the loading view at once, before any query starts.
        if (this.getCellRefs().isEmpty()) {
            showLoadingFlash();
        }
        Logger.v("ArticleRecentFragment", "onSetAsPrimaryPage " + currentCategory + " "
                + this.isLoading());
        notifyFragmentShow();

        // Read once here because each call updates the stored user id.
        boolean categoryChanged = hasCategoryChanged();

        if (!this.isLoading()) {
            if (categoryChanged && !getCellRefs().isEmpty() && resumeHelper.isNetworkAvailable()) {
                getCellRefs().clear();
                getListState().reset();
                refreshAll();
                if (account.isLogin()) {
                    getListState().loadState = 0;
                } else {
                    getListState().loadState = 1;
                }
                onDataChanged();
            } else {
                // An empty list always goes through refreshOnTabSwitch, marked auto only when it
                // was not refreshed recently and the network is up. A non-empty list refreshes
                // only under both of those conditions.
                boolean doLoadRefresh = false;
                if (this.getCellRefs().isEmpty()) {
                    if (!VideoCategoryManager.getInstance().isRecentlyRefreshed(currentCategory)
                            && resumeHelper.isNetworkAvailable()) {
                        refreshType = 2;
                    }
                    doLoadRefresh = true;
                } else if (!StringUtils.isEmpty(category)) {
                    boolean isShortPeriod = VideoCategoryManager.getInstance().isRecentlyRefreshed(currentCategory);
                    if (!isShortPeriod) {
                        doLoadRefresh = true;
                    }
                    if (doLoadRefresh && resumeHelper.isNetworkAvailable()) {
                        refreshType = 2;
                    } else {
                        doLoadRefresh = false;
                    }
                }
                if (doLoadRefresh) {
                    refreshOnTabSwitch();
                }

            }
            if (adapter != null) {
                adapter.setRefreshing(true);
            }
        }
    }

    /**
     * Called when the page stops being primary. State 1 clears the user-visible hint, and state 2
     * also hands the current cells back to the adapter and notifies it.
     */
    @Override
    public void setPendingState(int state) {
        if (state == 1 && this.getUserVisibleHint()) {

            this.setUserVisibleHint(false);
        }
        if (adapter != null) {
            this.adapter.setRefreshing(false);
        }
        if (state == 2 && this.adapter != null) {
            this.adapter.setCellList(getCellRefs());
            this.notifyListChanged();
        }
    }

    void notifyListChanged() {
        notifyAdapter();
    }

    @Override
    public String getCategoryId() {
        return category;
    }

    private void setCurrentCategory(String categoryName) {

        currentCategory = categoryName;
        // Only news_local feeds show the tip, and only once the adapter exists.
        if (adapter != null && "news_local".equals(category)) {
            adapter.showTip(currentCategory);

        }

    }

    /**
     * With a query running, the new pull-down is ended and refreshType goes back to -1, so the
     * running query keeps its own label. Otherwise the next query is marked top, a change of user
     * drops the old cells and sets loadState, onDataChanged starts the query, and any video in the
     * list is released.
     */
    public void prepareRefresh() {
        if (isLoading()) {
            this.pullRefreshView.onRefreshComplete();
            refreshType = -1;
        } else {
            if (this.feedDataManager != null) {
                this.feedDataManager.setTopQuery(true);
            }
            setRefreshTime(false);
            if (hasCategoryChanged() && !this.getCellRefs().isEmpty()) {
                getCellRefs().clear();
                getListState().reset();
                refreshAll();

                if (account.isLogin()) {
                    getListState().loadState = 0;
                } else {
                    getListState().loadState = 1;
                }
            }
            onDataChanged();
            pauseInFeedVideo();
        }

    }

    private void pauseInFeedVideo() {
        IVideoController v = getVideoController();
        if (v != null) {
            v.releaseMedia();
        }
    }

    /**
     * Example: __all__ gives click_headline, and news gives click_news. An empty category gives
     * null.
     */
    @Override
    public String getCategoryName() {
        if ("__all__".equals(category)) {
            return "click_headline";
        } else if (!StringUtils.isEmpty(category)) {
            return "click_" + category;
        }
        return null;
    }

    /**
     * Maps the list type to a query name. With this class's list type of 1, the result is headline
     * for __all__, the category itself otherwise, or an empty string when the category is empty.
     */
    @Override
    public String getUrlParams() {
        int listType = getListType();
        String params = category;
        if (listType == 1) {
            if ("__all__".equals(params)) {
                return "headline";
            } else if (!StringUtils.isEmpty(params)) {
                return params;
            }
        } else if (listType == 3) {
            return "search";
        } else if (listType == 4) {
            return "pgc_list";
        } else if (listType == 2) {
            return "favorite";
        }
        return "";
    }

    /**
     * Opens the tapped cell. Nothing happens unless the activity, cell, click info and provider
     * exist and the position lies inside the cell list.
     */
    @Override
    protected void onItemAction(int position, CellRef cell, View view, CellEvent.ClickParams info) {

        FragmentActivity ctx = getActivity();
        if (ctx != null && cell != null && info != null && feedDataManager != null && position >= 0
                && position < getCellRefs().size()) {
            boolean jumpToComment = info.viewComments;
            boolean showWriteComment = info.showWriteComment;
            Article article = cell.article;
            String data = getCategoryName();

            // A comment jump with no specific comment logs click_list_comment. It carries the
            // group id, the id from article.userInfo (0 when absent), and the item id and aggr
            // type as extras.
            if (jumpToComment && article != null && article.groupId > 0 && info.commentId == 0) {
                long cmtCount = 0;
                if (article.userInfo != null) {
                    cmtCount = article.userInfo.id;
                }
                JSONObject extJson = new JSONObject();
                try {
                    extJson.put("item_id", article.itemId);
                    extJson.put("aggr_type", article.subType);
                } catch (JSONException e) {
                }
                EventLogger.logEventWithExtra(getActivity(), "click_list_comment", data, article.groupId,
                        cmtCount, extJson);
            }
            sendEvent("detail_click");

            // Saves the cursor and cells before opening the detail page. onPageVisible can then
            // restore a longer list returned from it.
            getListState().cursor = position;
            getListState().cellRefs = getCellRefs();
            adManager.saveFeedListState(getListState(), 1, category);
            Intent intent = new Intent();
            intent.putExtra("list_type", 1);
            intent.putExtra("category", category);
            intent.putExtra("view_comments", jumpToComment);
            intent.putExtra("is_jump_comment", jumpToComment);
            intent.putExtra("jump_special_comment",
                    jumpToComment ? info.commentId : 0L);
            intent
                    .putExtra("show_write_comment_dialog", showWriteComment);
            // is_ugc_style is bit 0x80 of cellFlag: 0x81 gives true, and 0x01 gives false.
            intent.putExtra("is_ugc_style",
                    (cell.cellFlag & 0x80) > 0);

            Intent detail = null;
            // For a displayable article the video controller is settled first. If it holds this
            // article and has a position, or the player is idle, inside ArticleMainActivity, the
            // position is passed on and the video paused. A list-played auto-play cell of video
            // style 2 with a position above 0 also asks for direct play and detaches the player.
            // Any other article it holds is released.
            if (CellRefMerger.isDisplayable(article)) {
                boolean restart = false;
                IVideoController vc = getVideoController();

                if (vc != null) {
                    if (vc.getArticle() == article) {
                        long playPosition = vc.getCurrentPosition();
                        if ((playPosition > 0 || VideoController.getInstance().isPlaybackIdle()) &&
                                (getActivity() instanceof ArticleMainActivity)) {
                            intent.putExtra("video_play_position", playPosition);
                            if (!(ctx instanceof ResultListener)) {
                                vc.pauseVideo();
                            }
                            if (cell.shouldAutoPlayVideoInFeed() && cell.isListPlay() && cell.videoStyle == 2 && playPosition > 0) {
                                intent.putExtra("video_direct_play_in_feed", true);
                                restart = true;
                            }
                        } else {
                            if (!(ctx instanceof ResultListener)) {
                                vc.releaseMedia();
                            }
                        }
                        if (restart && !(ctx instanceof ResultListener)) {
                            vc.onDetach();
                        }
                    } else if (!(ctx instanceof ResultListener)) {
                        vc.releaseMedia();
                    }
                }
                AutoPlayCoordinator coordinator = getAutoPlayCoordinator();
                if (coordinator != null) {
                    coordinator.stopAutoPlay();
                }
                // When the host is a ResultListener, it receives the intent and the cover params
                // and opens the video page itself, so no activity is started here.
                if (ctx instanceof ResultListener) {
                    intent.setClass(ctx, VideoDetailPage.class);
                    ((ResultListener) ctx).deliverResult(Pair.create(
                            intent, info.coverParams));
                    return;
                } else {
                    detail = ServiceManager.get(DetailRouter.class).createIntentFromBundle(ctx, intent.getExtras());
                }
            } else {
                detail = ServiceManager.get(DetailRouter.class).createIntent(ctx, intent.getExtras());
            }
            // Request code 110 ties the reply to onActivityResult.
            startActivityForResult(detail, 110);
        }
    }

    @Override
    protected void onBeforeDislike() {
        // Before a dislike removes a cell, playback in the list is released and autoplay is
        // disabled with Integer.MAX_VALUE.
        if (getVideoController() != null) {
            IVideoController vc = getVideoController();
            if (vc.isPlayingInList()) {
                vc.releaseMedia();
            }
            AutoPlayCoordinator subVc = getAutoPlayCoordinator();
            if (subVc != null) {
                subVc.disableAutoPlay(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Null unless the host activity provides a controller.
     */
    protected IVideoController getVideoController() {
        FragmentActivity activity = getActivity();
        return activity instanceof VideoControllerProvider ? ((VideoControllerProvider) activity)
                .getVideoController() : null;
    }

    /**
     * Decides whether to load more at the end of the list. It does nothing while loading or with
     * no cells, and with neither hasMore nor canLoadMore it only hides the footer.
     */
    @Override
    protected void onPrepareLoad() {
        if (isLoading()) {
            return;
        }
        if (feedDataManager != null && !getCellRefs().isEmpty()) {
            if (!getListState().hasMore && !getListState().canLoadMore) {
                footerHolder.hide();
                return;
            }

            // Online, hasMore loads only when the page is active and more than 1000 ms have passed
            // since lastRefreshTime, so a call 800 ms after a refresh is skipped. Without hasMore
            // the footer shows that there is no more content. Offline, canLoadMore still calls
            // onDataChanged.
            if (resumeHelper.isNetworkAvailable()) {
                if (getListState().hasMore) {
                    footerHolder.hide();
                    long now = System.currentTimeMillis();
                    if (isActive() && now - lastRefreshTime > 1000) {
                        onDataChanged();
                    }
                } else {
                    footerHolder.showMessage(R.string.no_more_content);
                }
            } else {
                footerHolder.hide();
                if (getListState().canLoadMore) {
                    onDataChanged();
                }
            }
        }
    }

    /**
     * Starts a query for the current refreshType. It reads refreshType without clearing it, and
     * onQueryResult clears it. pullRefreshing is reset here, so only onFeedPrepare for this query
     * can set it again.
     */
    @Override
    protected void onDataChanged() {
        int type = refreshType;
        int mode = pendingLoadType;
        pendingLoadType = 0;
        pullRefreshing = false;
        if (getActivity() == null || feedDataManager == null) {
            return;
        }

        String source = null;
        // Types 2, 3 and 4 become the sources auto, tip and last_read, and type 2 also shows the
        // loading view. Any other type sends no source.
        switch (type) {
            case 2:
                source = "auto";
                showLoadingFlash();
                break;
            case 3:
                source = "tip";
                break;
            case 4:
                source = "last_read";
                break;
            default:
                break;
        }
        // Offline, a top query that has cells, or that cannot load more into an empty list, ends
        // the pull-down and shows the network tip. The query is still attempted below.
        if (!resumeHelper.isNetworkAvailable()) {
            footerHolder.hide();
            if (isFeedLoading()) {
                if (!getCellRefs().isEmpty() || getCellRefs().isEmpty() && !getListState().canLoadMore) {
                    pullRefreshView.onRefreshComplete();
                    showTipTextTimed(getString(R.string.network_unavailable), true);
                }
            }
        }
        QueryOptions options = new QueryOptions();
        options.setType(type).setSource(source);
        if (feedDataManager != null) {
            boolean result = feedDataManager.startQuery(options);
            // A false return means the provider started no query, so nothing is logged and the
            // footer and the pull-down stay as they are.
            if (!result) {
                return;
            }
        }
        // The top-query flag tells a refresh from a load-more. A load-more logs load_more and
        // shows the footer spinner when cells exist.
        if (!isFeedLoading()) {
            reportCategoryRefresh("load_more");
        } else if (type == 2) {
            reportCategoryRefresh("refresh_auto");
        } else if (type == 3) {
            reportCategoryRefresh("refresh_tips");
        }
        notifyFragmentShow();
        if (!getCellRefs().isEmpty() && !isFeedLoading()) {
            footerHolder.showLoading();
            footerText.setText(R.string.loading_article_label);
        } else {
            footerHolder.hide();
        }
        // A top query started without a pull gesture shows the pull-down spinner, which
        // onFeedPrepare ends.
        if (feedDataManager != null && isFeedLoading() && !pullRefreshView.isRefreshing() && feedDataManager.isTopQuery()) {
            this.pullRefreshView.setRefreshing();
        }
    }

    @Override
    public AutoPlayCoordinator getAutoPlayCoordinator() {
        // The visible height is updated on each call, but only in portrait, so a landscape call
        // keeps the last portrait height.
        if (inFeedVideoController == null) {
            inFeedVideoController = new AutoPlayCoordinator(true);
        }
        if (recyclerView != null && lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
            inFeedVideoController.setVisibleHeight(recyclerView.getHeight());
        }

        return inFeedVideoController;
    }

    @Override
    public void onQueryResult(boolean success, ArticleQueryObj results, boolean refresh,
                              boolean top, List<CellRef> data) {
        // A result for a destroyed view is dropped before refreshType is reset. Otherwise
        // refreshType is taken and set back to -1, so the next query starts without a label.
        if (!isViewValid()) {
            return;
        }
        int type = refreshType;
        refreshType = -1;
        // Auto-refresh settings are updated only from a successful top refresh served from the
        // network, not from local cache (isFromNetwork is set only by ArticleQueryTask.loadFromCache:
        // it marks a result read from the cache).
        boolean hadRefresh = top && success;
        if (hadRefresh && !results.isFromNetwork) {
            autoRefresh = results.isFinished;
            feedPresenter.setTopCategory(getCategoryTag(), autoRefresh);
        }
        // While autoRefresh is on and the presenter has not finished, it is asked to refresh.
        if (autoRefresh && !feedPresenter.isLoadFinished()) {
            feedPresenter.refresh();
        }
        notifyFragmentShow();
        footerHolder.hide();

        // Only a load-more updates the refresh time here, and a failed one passes true.
        if (!top) {
            setRefreshTime(!success);
        }

        JSONObject log =
                JsonUtils.putPairs(
                        LoadPerformanceTracer.buildLoadStatus(this.context, results),
                        "category_name", this.category);
        // refresh_method is the last method logged by reportCategoryRefresh, or refresh_auto for
        // the first load (type 0) when none was logged.
        if (!TextUtils.isEmpty(refreshMethod)) {
            log = JsonUtils.putPairs(log, "refresh_method", refreshMethod);
        } else if (type == 0) {
            log = JsonUtils.putPairs(log, "refresh_method", "refresh_auto");
        }

        // On failure loadCount carries the error code. Code 19 with cells already shown skips the
        // tip, and any other code, or an empty list, shows the tip for that code.
        if (!success) {
            if (results.loadCount != 19 || getCellRefs().isEmpty()) {
                showTipById(ErrorResolver.getErrorStringRes(results.loadCount), true);
            }
            String reason;
            switch (results.loadCount) {
                case 12:
                    reason = "no_connection";
                    break;
                case 13:
                    reason = "connect_timeout";
                    break;
                case 14:
                    reason = "network_timeout";
                    break;
                case 15:
                    reason = "network_error";
                    break;
                case 16:
                    reason = "server_error";
                    break;
                case 17:
                    reason = "api_error";
                    break;
                case 19:
                    reason = "service_unavailable";
                    break;
                default:
                    reason = "unknown_error";
                    break;
            }
            log = JsonUtils.putPairs(log, "status", reason);
            AppLog.sendEvent("load_status", log);

            if (refresh) {
                this.refreshAll();
            }
            // An adapter left with no items after a failure shows the no-data view with its retry
            // button.
            if (adapter instanceof CellRecyclerAdapter
                    && CollectionUtils.isEmpty(((CellRecyclerAdapter) adapter).getItems())) {
                showNoData();
            }
        } else {
            // Results from a pull do not change preloadThreshold. The others set it to half their
            // size.
            if (!CollectionUtils.isEmpty(results.cellRefs) && !pullRefreshing) {
                preloadThreshold = results.cellRefs.size() / 2;
            }
            AppLog.sendEvent("load_status", JsonUtils.putPairs(log,
                    "net_request_time",
                    String.valueOf(results.netRequestTime),
                    "total_time",
                    String.valueOf((System.currentTimeMillis() - results.startTime)),
                    "status",
                    "done"));
            // A pulled refresh pauses in-feed autoplay before the list is rebuilt below.
            if (pullRefreshing) {
                AutoPlayCoordinator vc = getAutoPlayCoordinator();
                if (vc != null) {
                    vc.pauseAutoPlay();
                }
            }

            boolean empty = data == null || data.size() == 0;
            // hasMore is true when the result is ready, or when it came from the network with a
            // cache. reachEnd below is a successful top refresh without it.
            boolean hasMore = results.isReady || results.isFromNetwork && results.hasCache;
            if (!results.isFromNetwork && type == 0) {
                reportCategoryRefresh("refresh_auto");
            }

            // An empty top result rebuilds the list when refresh is set. An auto refresh (type 2)
            // retries once as type 0, and an empty type 0 result falls to showNoData, so the retry
            // cannot repeat. Every case returns before the rebuild below.
            if (top) {
                if (empty) {
                    if (refresh) {
                        refreshAll();
                    } else if (type == 2) {
                        refreshType = 0;
                        onDataChanged();
                    } else {
                        showNoData();
                    }
                    return;
                }
            } else {
                if (getListState().canLoadMore) {
                    footerHolder.hide();
                }
            }

            // On a successful, non-empty top result, the first cell that is neither stuck nor of
            // type 25 becomes the new last-read key, unless it equals the stored entry or lastKey.
            // Only that first cell is checked, whether or not the key changes.
            if (top && success && isAdEnabled() && !empty) {
                for (int i = 0; i < data.size(); i++) {
                    CellRef ref = data.get(i);
                    if (ref.is_stick || ref.cellType == 25) {
                        continue;
                    }
                    String key = ref.key;
                    LastReadDataManager manager = adManager.getPresenterInstance();

                    LastReadDataManager.ReadEntry readData = manager.getEntry(category);
                    boolean different = readData == null || !(StringUtils.equal(readData.cellKey, key));

                    if (different) {
                        different = !StringUtils.equal(lastKey, key);
                    }

                    if (different) {
                        lastKey = ref.key;
                        lastTimestamp = System.currentTimeMillis();
                        refreshClickable = results.isRefresh;
                    }
                    break;
                }
            }
            // Top results never reach this point empty, so here containsData reduces to not ready
            // with a cache, and that decides the refresh time.
            if (empty) {
                boolean containsData = results.isReady && data != null && !data.isEmpty()
                        || !results.isReady && results.hasCache;
                setRefreshTime(!top && containsData);
                if (refresh) {
                    refreshAll();
                }

            } else {
                refreshAll();
            }

            // A top result scrolls back to the first position, and the follow-up runnable is
            // posted to run after the current message.
            if (top) {
                recyclerView.scrollToPosition(0);
            }
            handler.post(new LoadFeedRunnable(this));

            if (this.context instanceof MainFeedController) {
                MainFeedController pfc = ((MainFeedController) this.context);
                final boolean reachEnd = hadRefresh && !hasMore;
                pfc.onCategoryRefreshed(categoryId, reachEnd);
            }

            // The launch timers stop and memory is dumped only when the first result has cells.
            // The flag clears either way.
            if (firstDataLoad) {
                if (!empty) {
                    PerfTracker instance = PerfTracker.getInstance();
                    instance.stop("MainActivity");

                    instance.stop("feed_channel");
                    MemoryTracker.dump("feed_launch_memory");
                }
                firstDataLoad = false;
            }
            if (results.channelId == 3) {
                MemoryTracker.dump("feed_query3_memory");
            }
        }

    }

    /**
     * Called before results arrive. It records whether the pull-down was showing and ends it, so
     * onQueryResult can tell a pulled refresh.
     */
    @Override
    public void onFeedPrepare() {
        if (pullRefreshView != null) {
            pullRefreshing = pullRefreshView.isRefreshing();
            pullRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onAdResult(AdActionHelper ad, boolean success, int jumpType) {
        showAdTips(ad, success, jumpType);
    }

    @Override
    public void onTipShown(String tip, boolean needTimeTip) {
        showTipTextTimed(tip, needTimeTip);
    }

    /**
     * Signals TYPE_FEED_SHOW, as showNoData does when no data can be shown.
     */
    @Override
    public void onFeedFinished() {
        CallbackCenter.notifyCallback(BaseAppData.TYPE_FEED_SHOW);
    }

    /**
     * Starts another query with the current refreshType.
     */
    @Override
    public void onMoreAvailable() {
        onDataChanged();
    }

    @Override
    public void onQueryCanceled() {
        // While a top query is still marked, the pull-down spinner is shown again if it is hidden.
        if (isViewValid() && isFeedLoading()) {
            boolean isRefresh = pullRefreshView != null
                    && pullRefreshView.isRefreshing();
            if (pullRefreshView != null && !isRefresh) {
                pullRefreshView.setRefreshing();
            }
        }

    }

    @Override
    public void hideNoData() {
        UIUtils.detachFromParent(noDataView);
    }

    @Override
    public void showNoData() {

        // Builds the retry view on first use. Its height is the screen height minus 120 dp; for
        // example, a 1920 px screen at density 3 gives 1920 - 360 = 1560 px.
        if (context != null && isViewValid()) {
            Logger.d("ArticleRecentFragment", "showNonetView " + category);
            if (noDataView == null) {
                noDataView = NoDataViewFactory
                        .createNoDataView(context,
                                null,
                                NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_NETWORK),
                                NoDataViewFactory.TextOption.of(context.getString(R.string.not_network_tip)),
                                NoDataViewFactory.ButtonOption.of(new NoDataViewFactory.ActionOption(getString(R.string.click_to_retry),
                                        retryListener)));
                // If the factory returns no view, nothing is shown.
                if (noDataView == null) {
                    return;
                }
                if (noDataView.getLayoutParams() == null) {
                    noDataView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (UIUtils.getScreenHeight(context) - UIUtils.dip2Px
                                    (context, 120f))
                    ));

                    Logger.d("ArticleRecentFragment", "showNonetView_setLayoutParmas " + category);
                } else {
                    UIUtils.updateLayout(noDataView, -1, -1);
                }

            }
            // The retry view takes the place of emptyLoadView in the container and is made
            // visible.
            if (contentContainer != null) {

                ((EmptyLoadView) emptyLoadView).stopLoading();
                UIUtils.detachFromParent(emptyLoadView);
                if (noDataView.getParent() != contentContainer) {
                    UIUtils.detachFromParent(noDataView);
                    contentContainer.addView(noDataView);
                }
                UIUtils.setViewVisibility(noDataView, View.VISIBLE);
            }
            CallbackCenter.notifyCallback(BaseAppData.TYPE_FEED_SHOW);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the view is gone are dropped.
        if (isViewValid()) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void showTipTimed(String tip, boolean needTimeTip) {
        // The all-feed logs under new_tab. Other categories log under category, and with
        // needTimeTip the tip gets the category appended: tip refresh in category news becomes
        // refresh_news.
        String tag = "new_tab";
        if (!"__all__".equals(category)) {
            tag = "category";
            if (needTimeTip && tip != null && category != null) {
                tip = tip + "_" + category;
            }
        }
        JsonBuilder params = new JsonBuilder();
        params.put("category_id", category);
        params.put("refer", refreshMode);
        EventLogger.logEventWithExtra(getActivity(), tag, tip, 0, 0, params.build());
    }

    @Override
    protected void onTipShow(String text) {
        EventLogger.logEvent(getActivity(), "new_tab", text);
    }

    public void onCellRemoved(CellRef cellRef) {
    }

    /**
     * Fixed at 1. getUrlParams and the detail intent's list_type use the same value.
     */
    @Override
    protected int getListType() {
        return 1;
    }

    // 在列表中插入上次阅读位置的提示条
    @Override
    protected void onListChanged(List<CellRef> list) {
        // Nothing changes unless isAdEnabled. Each pass removes markers left by the previous one
        // (cellType -1) and clears every divider flag, so the list holds at most one marker.
        if (!isAdEnabled() || list == null) {
            return;
        }
        if (list.size() > 0) {
            Iterator<CellRef> iterator = list.iterator();
            while (iterator.hasNext()) {
                CellRef ref = iterator.next();
                ref.hideBottomDivider = false;
                ref.hideTopDivider = false;
                if (ref.cellType == -1) {
                    iterator.remove();
                }
            }
        }
        LastReadDataManager manager = adManager.getPresenterInstance();
        LastReadDataManager.ReadEntry lastReadEntry = manager.getEntry(category);
        long now = System.currentTimeMillis();
        int abovePos = -1;
        int belowPos = -1;
        // Scans for the first cell older than 24 hours; behotTime is in seconds, so it is scaled
        // by 1000 and compared with 86,400,000 ms. Reaching that cell ends the scan, and a
        // too-early marker goes before it only when hasNoData is set or its index is 60 or more.
        // Before that, the stored last-read cell gets a timed marker when its index is 5 or more,
        // or when hasNoData is set. Example: the stored key at index 3 with hasNoData false gets
        // no marker.
        for (int i = 0; i < list.size(); i++) {
            CellRef ref = list.get(i);
            if (now - ref.behotTime * 1000L > 24 * 60 * 60 * 1000L) {
                if (hasNoData || i >= 60) {
                    CellRef lastRead = new CellRef(-1);
                    lastRead.behotTime = ref.behotTime;
                    lastRead.isLastReadTooEarly = true;
                    lastRead.lastReadTime = -1;
                    // Inserting at i shifts the old cell to i + 1. That is why belowPos is i + 1 and
                    // the cell above the marker is i - 1. lastReadPosition records the marker
                    // index for the new-user scroll check in onScrollStateChanged.
                    list.add(i, lastRead);
                    abovePos = i - 1;
                    lastReadPosition = i;
                    belowPos = i + 1;
                }
                break;
            } else if (lastReadEntry != null && !StringUtils.isEmpty(lastReadEntry.cellKey)
                    && lastReadEntry.cellKey.equals(ref.key) && (hasNoData || i >= 5)) {
                CellRef lastRead = new CellRef(-1);
                lastRead.behotTime = ref.behotTime;
                lastRead.isLastReadTooEarly = false;
                lastRead.lastReadTime = lastReadEntry.readTime;
                lastRead.clickable = refreshClickable;
                list.add(i, lastRead);
                abovePos = i - 1;
                lastReadPosition = i;
                belowPos = i + 1;
                break;
            }
        }

        // abovePos is -1 when the marker lands at index 0 or no marker was added, so only real
        // neighbours lose a divider.
        if (abovePos >= 0) {
            list.get(abovePos).hideBottomDivider = true;
        }
        // belowPos can equal list.size() only if the marker were appended last. The bound keeps get()
        // in range.
        if (belowPos >= 0 && belowPos < list.size()) {
            list.get(belowPos).hideTopDivider = true;
        }
    }

    public String getCategory() {
        return category;
    }

    /**
     * The selected index comes from feed.extraFlag and goes to the select callback. With no
     * categories the strip is hidden.
     */
    public void showCategoryTabs(FeedCell feed) {
        if (categoryTabRecycler == null) {
            return;
        }
        if (feed == null) {
            return;
        }
        int currentSelection = feed.extraFlag;
        CategoryItem[] categories = feed.categories;

        if (categories != null && categories.length > 0) {
            UIUtils.setViewVisibility(categoryTabRecycler, View.VISIBLE);

            RecyclerView.Adapter adapter =
                new SubCategoryList.SubCategoryAdapter(
                        categories,
                        new CategorySelectCallback(this, currentSelection));

            categoryTabRecycler.setAdapter(adapter);

        } else {
            UIUtils.setViewVisibility(categoryTabRecycler, View.GONE);
        }

    }

    /**
     * Points the fragment at another category. It resets the per-category flags so the next
     * onPageVisible treats the category as new, rebinds to that category's provider and installs a
     * new adapter. Empty names are ignored.
     */
    public void switchCategory(String category) {
        if (StringUtils.isEmpty(category)) {
            return;
        }
        this.category = category;

        this.reloadOnResume = false;
        pendingIndex = -1;
        needsRefresh = true;
        hasLoadedOnce = false;
        refreshClickable = false;
        setCurrentCategory(this.category);

        // extra changes only when initialCategory is set and initialExtra is empty. It then
        // becomes initialExtra for the initial category and null for any other.
        if (!StringUtils.isEmpty(initialCategory) && StringUtils.isEmpty(initialExtra)) {
            if (category.equals(initialCategory)) {
                extra = initialExtra;
            } else {
                extra = null;
            }
        }

        sendDislikeAction();
        this.adapter = new CellRecyclerAdapter(getActivity(), this,
                resumeHelper, this, 1, dislikeHelper, this.category, recyclerView);
        bindAdapter();
    }

    /**
     * On idle, pre_load_more is logged once the last visible cell, not counting headers, is within
     * preloadThreshold of the end. For example, 30 cells, threshold 10 and last visible 21 log it,
     * since 21 is at least 20. Autoplay then checks the visible cells.
     */
    @Override
    public void setScrollState(int scrollState) {
        super.setScrollState(scrollState);

        if (DeviceUtils.isLowEndDevice() && AppData.getInstance().isVideoMonitorFpsOn()) {
            LeakMonitor.getInstance().onScrollState(scrollState, "feed");
        }

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (recyclerView == null || adapter == null || !this.isViewValid()) {
                return;
            }
            try {
                if (resumeHelper.isNetworkAvailable()
                        && recyclerView.getLastVisiblePosition() - recyclerView.getHeaderViewsCount()
                        >= getCellRefs().size() - preloadThreshold) {
                    sendEvent("pre_load_more");
                }
            } catch (Exception e) {
            }
            if (getAutoPlayCoordinator() != null) {
                getAutoPlayCoordinator().onListScrolled(recyclerView, recyclerView.getFirstVisiblePosition(), category);
            }
        }
        if (this.context instanceof MainFeedController) {
            ((MainFeedController) this.context).onFeedScrollStateChanged(scrollState);
        }

        // With the new-user option on, coming to rest past the last-read marker after a scroll
        // asks the activity once to check its refresh animation.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && FeedRefreshConfig.getInstance().isNewUserEnabled() && recyclerView != null) {
            int pos = recyclerView.getFirstVisiblePosition() - 1;
            if (scrollRecheckPending && pos > lastReadPosition && this.context instanceof MainFeedController) {
                ((MainFeedController) this.context).checkRefreshAnimation();
                scrollRecheckPending = false;
            }
        }
    }

    /**
     * Loads more when the visible window plus preloadThreshold reaches the item count. For
     * example, 30 items, first 18, 8 visible and threshold 4 give 30 <= 30. Nothing loads while
     * the first visible item is 0.
     */
    @Override
    public void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        if (totalItemCount > 1 && totalItemCount <= firstVisibleItem + visibleItemCount + preloadThreshold &&
                firstVisibleItem > 0) {
            onPrepareLoad();
        }

        updateListState(false, false);
        if (this.context instanceof MainFeedController) {
            ((MainFeedController) this.context).onFeedChanged(firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (FeedRefreshConfig.getInstance().isNewUserEnabled() && recyclerView != null && !scrollRecheckPending) {
            scrollRecheckPending = true;
        }

    }

    @Override
    public void onListScrollChanged(int l, int t, int oldl, int oldt) {
        super.onListScrollChanged(l, t, oldl, oldt);
        updateListState(false, false);
    }

    /**
     * Passes both flags to the adapter, and does nothing while no adapter is set.
     */
    public void updateListState(boolean running, boolean reloadNeeded) {
        if (adapter != null) {
            adapter.setLoadingState(running, reloadNeeded);
        }
    }


    public boolean isRefreshing() {
        if (pullRefreshView == null) {
            return false;
        }
        return pullRefreshView.isRefreshing();
    }

    /** Logs the label as the feed's events go: under new_tab for the all-feed, else under category. */
    private void sendEvent(String label) {
        EventLogger.logEvent(getActivity(), "__all__".equals(category) ? "new_tab" : "category", label);
    }

    /**
     * Stores type in refreshMethod for the next load_status log and sends category_refresh with
     * the category, any extra key-value pairs and refresh_method. keyValues are read in pairs,
     * such as tab_name followed by video_click.
     */
    protected void reportCategoryRefresh(String type, String... keyValues) {
        this.refreshMethod = type;
        JSONObject object = JsonUtils.newJsonObject("category_name", this.category);
        if (!ArrayUtils.isEmpty(keyValues)) {
            JsonUtils.putPairs(object, keyValues);
        }
        AppLog.sendEvent("category_refresh", JsonUtils
                .putPairs(object, "refresh_method", type));
    }

    /**
     * Marks the load type before the base refresh, and the next onDataChanged takes it and resets
     * it.
     */
    @Override
    public void refreshData() {
        pendingLoadType = 1;
        super.refreshData();
    }

    @Override
    public DanmakuListener getDanmakuListener() {
        if (listCallback == null) {
            listCallback = new FeedScrollHelper(this);
        }
        return listCallback;
    }

    /**
     * Only a MainFeedController host is told about the feed resuming.
     */
    public void onTabFocusedChanged() {
        if (context instanceof MainFeedController) {
            ((MainFeedController) context).onFeedResume();
        }
    }

    /**
     * Without a provider, each call returns a new empty list, so changes made to it are lost. Code
     * that clears or fills the list depends on a bound provider.
     */
    @Override
    public List<CellRef> getCellRefs() {
        return feedDataManager != null ?
                feedDataManager.getItems() :
                new ArrayList<CellRef>();
    }

    /**
     * Without a provider, each call returns a new state, so fields set on it, such as loadState or
     * cursor, are not kept.
     */
    @Override
    public FeedListState getListState() {
        return feedDataManager != null ?
                feedDataManager.getStateHolder() :
                new FeedListState();
    }

    /**
     * Returns the provider's top-query flag, or false with no provider. Callers use it to tell a
     * refresh from a load-more.
     */
    public boolean isFeedLoading() {
        return feedDataManager != null ? feedDataManager.isTopQuery() : false;
    }

    /**
     * Articles recorded through addVisitedArticle, kept for the fragment's life.
     */
    private HashSet<Article> visitedArticles = new HashSet<>();

    public void addVisitedArticle(Article a) {
        visitedArticles.add(a);
    }

    /**
     * Scans every stored article and matches on group id or item id, so an article that shares
     * either id counts as visited. The cost grows with the size of the set.
     */
    public boolean hasVisitedArticle(Article a) {
        for (Article item : visitedArticles) {
            if (item.groupId == a.groupId || item.itemId == a.itemId) {
                return true;
            }
        }
        return false;
    }
}
