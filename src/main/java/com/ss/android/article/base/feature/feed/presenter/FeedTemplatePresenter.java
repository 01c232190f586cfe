/*
 * Drives the feed list's cell templates and visible view holders through the host's lifecycle.
 * attachAdapter must run first: it copies the adapter config, derives image and panel sizes from
 * screen metrics, registers the auto-play listener and attaches the eight templates from
 * getDataList, and later methods read those fields. Lifecycle calls fan out to visible
 * PanelViewHolder children, pause or release the shared video controller when it belongs to this
 * category, and stop the detail loader. A detail cache keyed by article.buildKey() is updated by
 * the loader callback, dropped per holder on recycle, and handed to ArticleDetailCache when
 * preloading is enabled.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ItemUtils;
import com.ss.android.article.base.feature.cell.BaseTemplate;
import com.ss.android.article.base.feature.feedlist.CellAdapterConfig;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.feedlist.FeedListAdapterListener;
import com.ss.android.article.base.feature.feedlist.ListStateListener;
import com.ss.android.article.base.feature.feedlist.Refreshable;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.feed.template.ArticleTemplate;
import com.ss.android.article.base.feature.feed.template.AppAdTemplate;
import com.ss.android.article.base.feature.feed.template.DetailAdTemplate;
import com.ss.android.article.base.feature.feed.template.FeedAdTemplate;
import com.ss.android.article.base.feature.feed.template.LastReadTemplate;
import com.ss.android.article.base.feature.feed.template.PanelTemplate;
import com.ss.android.article.base.feature.feed.template.SpaceTemplate;
import com.ss.android.article.base.feature.feed.template.VideoTemplate;
import com.ss.android.article.base.feature.feed.video.FeedCellHolder;
import com.ss.android.article.base.feature.feed.video.FeedVideoViewHolder;
import com.ss.android.article.base.feature.feed.video.PanelViewHolder;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoControllerProvider;
import com.ss.android.article.base.feature.video.preload.PreloadManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.image.loader.LoadImagePolicy;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.newmedia.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter listener for the feed list: holds layout sizes, the detail cache and video auto-play
 * state shared by every template in getDataList().
 */
public class FeedTemplatePresenter implements FeedListAdapterListener {

    /**
     * These public fields are copied from CellAdapterConfig in attachAdapter and read by the
     * helper listeners and tasks in this package, so they stay null or zero until that call.
     */
    public com.bytedance.common.utility.collection.WeakHandler messageHandler;
    public Context context;
    public RecyclerView recyclerView;
    public ActionListener actionHelper;
    public CellEvent feedHost;
    public String categoryName;
    public NetworkMonitor networkMonitor;
    public RelativeTimeFormatter adHelper;
    public VideoControllerProvider videoContext;
    public View.OnClickListener innerClickListener;

    public AppData appSettings;
    public AtomicBoolean isActive;

    public int listType;

    public int panelWidth;
    public int screenWidth;

    public int maxScrollDistance;

    public int gridItemWidth;
    public int gridItemHeight;
    public int adWidth;

    public boolean autoPlayEnabled;
    /**
     * Set only by toggleVideoPlay when it resumed a paused video; resumeAutoPlay reads it on
     * onPause to put that video back into the list-paused state.
     */
    private boolean autoPlayStarted;
    /**
     * The config's own cell list, assigned rather than copied; ClearRelatedTask maps visible
     * positions onto it by subtracting the header count.
     */
    List<CellRef> cellRefs;

    /**
     * First cell whose cellType is -1, found by onResume and cleared by onDataSetChanged.
     */
    private CellRef dividerCell;
    /**
     * The cell just above the divider; PresenterClickListener sets its hideBottomDivider back to
     * false on a click.
     */
    CellRef cellBeforeDivider;

    /**
     * Set by setOnItemClickListener; PresenterClickListener calls it after its own work and skips
     * it while null.
     */
    View.OnClickListener outerClickListener;

    /**
     * Article details keyed by article.buildKey(); onDetailLoaded only overwrites keys already
     * present, and onViewHolderRecycled removes them.
     */
    private Map<String, ArticleDetailExtra> detailCache;
    private AsyncLoader<String, Article, Void, Void, ArticleDetailExtra> detailLoader;
    private com.bytedance.frameworks.baselib.network.http.util.DownloadHandler requestHelper;

    /**
     * True while the list is not visible to the user, set by setUserVisible and exposed through
     * isPaused.
     */
    private boolean paused = false;
    /**
     * Built lazily by getDataList and then reused, so every caller gets the same template
     * instances.
     */
    private List<BaseTemplate> presenters;
    private boolean deleteMode;

    /**
     * innerClickListener reads outerClickListener at click time, so it works even though
     * setOnItemClickListener runs after construction.
     */
    public FeedTemplatePresenter() {
        innerClickListener = new PresenterClickListener(this);
    }

    /**
     * Created at field initialization with this presenter, so the loader built in attachAdapter
     * reports back to onDetailLoaded.
     */
    private AsyncLoader.Callback<String, Article, Void, Void, ArticleDetailExtra> detailLoaderCallback
            = new DetailLoaderCallback(this);

    /**
     * Registered on the auto-play coordinator in attachAdapter; it scrolls the list to the next
     * video when asked to auto-play.
     */
    private AutoPlayCoordinator.OnAutoPlayListener videoListener = new VideoPlayerListener(this);

    /**
     * Must run before onResume and the other callbacks, which read context, recyclerView, cellRefs
     * and the sizes set below.
     */
    @Override
    public void attachAdapter(CellAdapterConfig params, RecyclerView recyclerView) {
        appSettings = AppData.getInstance();
        this.recyclerView = recyclerView;
        context = params.context;
        feedHost = params.host;
        messageHandler = params.collection;
        listType = params.listType;
        categoryName = params.category;
        networkMonitor = params.networkHelper;
        actionHelper = params.actionController;
        isActive = params.visible;
        cellRefs = params.cells;

        // The video provider is optional; when the context does not implement it, videoContext
        // stays null and the video pause, resume and release steps are skipped.
        if (context instanceof VideoControllerProvider) {
            videoContext = (VideoControllerProvider)context;
        }
        adHelper = new RelativeTimeFormatter(context);
        detailLoader = new AsyncLoader<>(32, 1, detailLoaderCallback);
        detailCache = new HashMap<>();
        Resources res = context.getResources();
        final int imageHeight = res.getDimensionPixelSize(R.dimen.item_image_height);
        final int itemAdWidth = res.getDimensionPixelSize(R.dimen.item_image_width);
        final int screenWidth = res.getDisplayMetrics().widthPixels;
        final int screenHeight = res.getDisplayMetrics().heightPixels;
        final int totalPadding = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int totalAdPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        final int adMarginLeft = res.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_left);
        final int adMarginRight =res.getDimensionPixelOffset(R.dimen.feed_appad_pager_margin_right);
        // Three grid images share the width left after padding; e.g. a 1080-pixel screen with 60
        // pixels of padding gives (1080 - 60) / 3 = 340.
        gridItemWidth = (screenWidth - totalPadding) / 3;
        // Keeps the image height-to-width ratio; multiplying before dividing keeps integer
        // precision, e.g. 210 * 340 / 350 = 204, whereas 210 / 350 would truncate to 0 first.
        gridItemHeight = imageHeight * gridItemWidth / itemAdWidth;
        // adWidth and panelWidth are the screen width minus the ad padding, and minus the pager's
        // left and right margins.
        adWidth = screenWidth - totalAdPadding;
        panelWidth = screenWidth - adMarginLeft - adMarginRight;
        // Two screens of travel: a 1920-pixel height gives 3840, and when the height reads as zero
        // or less the width is used instead.
        maxScrollDistance = 2 * (screenHeight > 0 ? screenHeight : screenWidth);
        this.screenWidth = screenWidth;
        requestHelper = new com.bytedance.frameworks.baselib.network.http.util.DownloadHandler();
        // Auto-play starts from the cover-ratio setting but is forced off whenever auto-play-next
        // on the list is on.
        autoPlayEnabled = appSettings.isNonUgcCategoryCoverRatioEnabled();
        if (appSettings.isVideoAutoPlayNextOnList()) {
            autoPlayEnabled = false;
        }
        // Without a host there is no coordinator, and the listener is not registered.
        AutoPlayCoordinator controller = getVideoController();
        if (controller != null) {
            controller.setCallback(videoListener);
        }
        // Templates are attached last, after every size and helper above is set, and each receives
        // this presenter.
        List<BaseTemplate> presenters = getDataList();
        for (BaseTemplate p : presenters) {
            p.attach(this);
        }
    }

    public AutoPlayCoordinator getVideoController() {
        return feedHost != null ? feedHost.getAutoPlayCoordinator() : null;
    }

    @Override
    public void onResume() {
        // Keeps the first cell with cellType -1 as the divider; if none matches, pos ends at the
        // list size and both fields keep their earlier values, which is why onDataSetChanged
        // clears them first.
        int pos = 0;
        for (; pos < cellRefs.size(); pos++) {
            CellRef ref = cellRefs.get(pos);
            if (ref.cellType == -1) {
                dividerCell = ref;
                break;
            }
        }
        if (dividerCell != null && pos > 1) {
            cellBeforeDivider = cellRefs.get(pos - 1);
        }
        //callback to cellref onResume
        dispatchLifecycle(1);
    }

    /**
     * Records one shown cell: stat URLs, ad show event, comment show event, the holder's
     * impression item and the stored impression time. List-side tracking runs when detail is false
     * or isMove is true.
     */
    public void reportImpression(boolean detail, boolean isMove, final CellRef cellRef, final Article article,
                                 CellViewHolder cellHolder, final boolean isFirst) {
        if (!detail || isMove) {
            if (cellRef.statUrlList != null && cellRef.statUrlList.size() > 0) {
                AdUtils.trackUrls(cellRef.statUrlList, context, false, 1);
            }
        }
        // 广告展现统计
        if (cellRef.adId > 0 && (!detail || isMove) && isFirst) {
            JSONObject extraJson = new JSONObject();
            try {
                extraJson.put("log_extra", TextUtils.isEmpty(
                        cellRef.logExtra) ? "" : cellRef.logExtra);
            } catch (Exception e) {} // do nothing
            AdLogger.log(extraJson);
            IVideoController controller = videoContext != null ? videoContext.getVideoController() : null;

            // The show event, the holder's timestamp and the ad track URLs are skipped while the
            // shared player is full screen or in detail; with no controller they run.
            if (null == controller || (!controller.isFullScreen() && !controller.isInDetail())) {
                EventLogger.onEvent(context, "embeded_ad", "show", cellRef.adId, 0, extraJson);
                if (cellHolder instanceof FeedCellHolder) {
                    ((FeedCellHolder)cellHolder).lastTime = System.currentTimeMillis();
                } else if (cellHolder instanceof FeedVideoViewHolder) {
                    ((FeedVideoViewHolder)cellHolder).lastPlayTime = System.currentTimeMillis();
                }
                AdUtils.trackUrls(cellRef.adTrackUrl, context);
            }
        }

        if (article.comment != null && (!detail || isMove)) {
            long zz = article.comment.id;
            JSONObject extraJson = new JSONObject();
            try {
                extraJson.put("has_zz_comment", 0);
                extraJson.put("gid", article.groupId);
                extraJson.put("item_id", article.itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The event label depends on the category: "__all__" logs headline_comment_show,
            // "__favor__", "__pgc__" and "__search__" log nothing, and any other, e.g. "video",
            // logs video_comment_show.
            if (this.categoryName.equals("__all__")) {
                EventLogger.onEvent(context, "click_list_comment", "headline_comment_show", cellRef.adId, zz, extraJson);
            } else if (!this.categoryName.equals("__favor__")
                    && !this.categoryName.equals("__pgc__")
                    && !this.categoryName.equals("__search__")) {
                EventLogger.onEvent(context, "click_list_comment", categoryName +
                        "_comment_show", cellRef.adId, zz, extraJson);
            }
        }
        // The ad id text stays empty for non-ad cells, so the impression item gets an empty ad
        // field when adId is 0 or less.
        String adIdText = "";
        if (cellRef.adId > 0) {
            adIdText = String.valueOf(cellRef.adId);
        }
        String key = article.buildKey();
        // Only holders that ItemUtils maps to an ActionItem get the impression item set up.
        final ActionItem item = ItemUtils.asItem(cellHolder);
        if (item != null) {
            item.setup(1, key, String.valueOf(article.groupId), adIdText,
                    "item_id", article.itemId, "aggr_type", article
                            .subType, cellRef.logExtra);
        }

        // The impression time is stamped and saved only while playCount is zero or less;
        // otherwise, in debug builds, the existing value is only logged.
        if (article.playCount <= 0L) {
            article.setImpressionTime(System.currentTimeMillis());
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
            if (dbHelper != null) {
                dbHelper.saveImpression(article);
            }
        } else if (Logger.debug()) {
            Logger.v("FeedTemplatePresenter", "has impression : gid = " + article.groupId +
                    ", title = " + article.title +
                    ", ts = " + article.playCount);
        }
        needsDetailLoad(article);
    }

    private boolean needsDetailLoad(Article article) {
        return false;
    }

    static ArticleDetailExtra fetchDetail(Article article) {
        return null;
    }

    /**
     * Accepts only a detail with non-empty content for a non-null article; the article is marked
     * as loaded even when the cache has no slot for its key, and an entry is replaced only if its
     * key is already present, so this never grows the cache.
     */
    void onDetailLoaded(Article article, ArticleDetailExtra detail) {
        if ((detail != null) && !StringUtils.isEmpty(detail.content)) {
            if (article != null) {
                article.contentLoaded = true;
                String key = article.buildKey();
                if (detailCache.containsKey(key)) {
                    detailCache.put(key, detail);
                    if (Logger.debug()) {
                        Logger.d("ArticleDetailCache", "onDetailLoaded: key = " + key +
                                ", detail = " + detail +
                                " ArticleDetailCache Size = " + detailCache.size());
                    }
                }
            }
        }
    }

    /**
     * Pauses the detail loader and the visible panels (code 0), then calls resumeAutoPlay, which
     * puts the list video back into the list-paused state if toggleVideoPlay had resumed it.
     */
    @Override
    public void onPause() {
        if (detailLoader != null) {
            detailLoader.pause();
        }
        //callback to cellref onPause
        dispatchLifecycle(0);
        resumeAutoPlay();
    }

    @Override
    public void onDestroy() {
        //callback to cellref onDestroy
        dispatchLifecycle(2);
        // After destroying the visible panels, this pauses the shared video if it belongs to this
        // category.
        toggleVideoPlay(false);
    }

    @Override
    public void onStart() {}

    @Override
    public void onDataSetChanged() {
        // The divider is looked up again among the new cells.
        dividerCell = null;
        cellBeforeDivider = null;
        // Re-runs the divider scan over the new cells and resumes the visible panels.
        onResume();
    }

    /**
     * Stops the loader and cancels pending downloads, then drops the loader so later onPause calls
     * skip it; it is built again only by attachAdapter.
     */
    @Override
    public void onStop() {
        if (detailLoader != null) {
            detailLoader.stop();
        }
        if (requestHelper != null) {
            requestHelper.cancel();
        }
        detailLoader = null;
        toggleVideoPlay(false);
        //callback to cellref onDestroy
        dispatchLifecycle(2);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean used = false;
        // Any message carrying a CellRef counts as handled, whatever its what; only what 10 on a
        // panel cell refreshes the matching visible panel, and messages without a CellRef return
        // false.
        if (msg.obj instanceof CellRef) {
            CellRef cellRef = (CellRef) msg.obj;
            if (cellRef.isPanel() && msg.what == 10) {
                updatePanel(cellRef.panel);
            }
            used = true;
        }
        return used;
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        // Disabling scroll treats each visible child as detached, releasing empty list-state
        // holders and preloading their articles; enabling does nothing here.
        if (!enable) {
            RecyclerView listView = this.recyclerView;
            if (listView != null) {
                int count = listView.getChildCount();
                for (int i = 0; i < count; i++) {
                    onChildDetached(listView.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        paused = !visible;
    }

    @Override
    public void setImageLoadPolicy(LoadImagePolicy policy) {}

    /**
     * Syncs the playing video with the new content, then, unless skipScroll is set, lets the
     * coordinator re-evaluate auto-play as if the list had scrolled.
     */
    @Override
    public void setPullRefresh(boolean isRefresh, boolean skipScroll) {
        updateVideoPlayback(isRefresh);
        AutoPlayCoordinator controller = getVideoController();
        if (!skipScroll && controller != null) {
            controller.onRecyclerViewScrolled(recyclerView);
        }
    }

    /**
     * 列表内容变化后同步正在播放的视频，若其条目已不在当前页则释放
     */
    private void updateVideoPlayback(boolean isRefresh) {
        // Needs a video provider, a list and a host; without any of them this does nothing.
        if (videoContext == null || recyclerView == null || feedHost == null) {
            return;
        }
        IVideoController controller = videoContext.getVideoController();
        if (controller == null
                || controller.getBindTag() == null
                || !controller.isMediaShown()
                || controller.isCompleted()) {
            // 当前无视频播放
            return;
        }
        // A presenter on an inactive tab leaves the player alone.
        if (! feedHost.isActiveTab()) {
            return;
        }
        final int childCount = recyclerView.getChildCount();
        final Object playingTag = controller.getBindTag();
        // 在当前页查找，是否有相同的view，如果没有，
        boolean find = false;
        for (int i = 0; i < childCount; i++) {
            View v = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
            if (vh instanceof CellRefHolder) {
                CellRef ref = ((CellRefHolder) vh).getCellRef();
                if (ref != null ) {
                    // Matching is by identity: the player's bind tag must be the same Article
                    // object as a visible cell's, not an equal one.
                    if (ref.article == playingTag) {
                        find = true;
                        break;
                    }
                }
            }
        }

        // When no visible cell holds the playing article its media is released; otherwise the
        // player is repositioned with isRefresh passed through.
        if (!find) {
            controller.releaseMedia();
        } else {
            // 更新播放UI
            controller.refreshPlayerPosition(isRefresh);
        }
    }

    /**
     * Acts only when the shared player belongs to this presenter's category. A completed video is
     * never resumed, and autoPlayStarted is cleared on each such call and set again only when a
     * paused video is resumed while the main feed is not refreshing.
     */
    private void toggleVideoPlay(boolean play) {
        if (videoContext != null) {
            IVideoController controller = videoContext.getVideoController();
            if ((controller != null) && !StringUtils.isEmpty(controller.getCategoryName()) && controller.getCategoryName().equals(categoryName)) {
                play = (!controller.isCompleted()) && play;
                autoPlayStarted = false;
                if (play) {
                    if (!(context instanceof MainFeedController) ||
                            !((MainFeedController)context).isRefreshing()) {
                        if (controller.isPaused() || controller.isPausedAtList()) {
                            controller.resumeVideo(false);
                            autoPlayStarted = true;
                        }
                    }
                } else {
                    controller.pauseVideo();
                }
            }
        }
    }

    /**
     * Enabling hands this presenter's detailCache to ArticleDetailCache; disabling pauses this
     * category's video instead.
     */
    @Override
    public void setPreloadEnabled(boolean enable) {
        if (enable) {
            ArticleDetailCache.setCache(detailCache);
        } else {
            toggleVideoPlay(false);
        }
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener l) {
        outerClickListener = l;
    }

    /**
     * Removes the recycled article's detail entry and, for a cell whose root reference is still
     * live, posts a ClearRelatedTask that clears the root's related data unless it is on screen
     * when the task runs.
     */
    @Override
    public void onViewHolderRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof CellRefHolder) {
            CellRef cellRef = ((CellRefHolder) holder).getCellRef();
            if (cellRef != null && cellRef.article != null) {
                String key = cellRef.article.buildKey();
                detailCache.remove(key);
                if (Logger.debug()) {
                    Logger.d("ArticleDetailCache", "remove key = " + key);
                }
            }
            if (recyclerView instanceof ExtendRecyclerView && cellRef != null && cellRef.mRootRef != null && cellRef.mRootRef.get() != null) {
                final CellRef rootCellRef = cellRef.mRootRef.get();
                // Posting runs the visibility check on a later pass of the view's message queue
                // rather than inside the recycle callback.
                recyclerView.post(new ClearRelatedTask(this, rootCellRef));
            }
        }

        // Refresh exceptions are caught here and passed to Logger.throwException.
        if (holder instanceof Refreshable) {
            try {
                ((Refreshable) holder).refresh();
            } catch (Exception e) {
                Logger.throwException(e);
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /** In delete mode (a list being edited) each article cell shows its delete button. */
    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public List<BaseTemplate> getDataList() {
        // Built once on the first call in a fixed order of eight templates; later calls return the
        // same list and the same instances.
        if (presenters == null) {
            List<BaseTemplate> templates = new ArrayList<>();
            templates.add(new VideoTemplate());
            templates.add(new ArticleTemplate());
            templates.add(new LastReadTemplate());
            templates.add(new PanelTemplate());
            templates.add(new FeedAdTemplate());
            templates.add(new DetailAdTemplate());
            templates.add(new AppAdTemplate());
            templates.add(new SpaceTemplate());
            presenters = templates;
        }
        return presenters;
    }

    /**
     * Codes 0, 1 and 2 pause, resume and destroy each visible PanelViewHolder; other holders and
     * other codes are ignored, and nothing happens before a list is attached.
     */
    private void dispatchLifecycle(int type) {
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }

        final int childCount = recyclerView.getChildCount();
        View v;
        RecyclerView.ViewHolder vh;
        for (int i = 0; i < childCount; i++) {
            v = recyclerView.getChildAt(i);
            if (v == null) {
                continue;
            }
            vh = RecyclerViewUtils.getChildViewHolder(recyclerView, v);
            if (vh instanceof PanelViewHolder) {
                PanelViewHolder holder = (PanelViewHolder) vh;
                switch (type) {
                    case 0:
                        holder.onPause();
                        break;
                    case 1:
                        holder.onResume();
                        break;
                    case 2:
                        holder.onDestroy();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Finds the first visible panel holder whose own valid panel has the same id as the given
     * panel, rebinds it with its own cell and position, then stops; invalid panels on either side
     * are skipped.
     */
    private void updatePanel(FeedPanel panel) {
        if (panel == null || !panel.isValid()) {
            return;
        }

        final RecyclerView listView = this.recyclerView;
        if (listView == null) {
            return;
        }

        final int count = listView.getChildCount();
        View child;
        RecyclerView.ViewHolder vh;
        for (int i = 0; i < count; i++) {
            child = listView.getChildAt(i);
            if (child == null) {
                continue;
            }
            vh = RecyclerViewUtils.getChildViewHolder(listView, child);
            if (vh instanceof PanelViewHolder) {
                PanelViewHolder panelViewHolder = (PanelViewHolder) vh;
                CellRef cellRef = panelViewHolder.cellRef;
                if (cellRef == null || !cellRef.isPanel()) {
                    continue;
                }
                FeedPanel localPanel = cellRef.panel;
                if (localPanel == null || !localPanel.isValid()) {
                    continue;
                }
                if (localPanel.id == panel.id) {
                    panelViewHolder.bindCellRef(cellRef, panelViewHolder.position);
                    return;
                }
            }
        }
    }

    /**
     * 释放子视图占用的资源，并为其文章触发预加载
     */
    private void onChildDetached(View v) {
        if (v == null) {
            return;
        }

        RecyclerView.ViewHolder vh = RecyclerViewUtils.getChildViewHolder(recyclerView, v);
        // List-state holders are released and deactivated only when isEmpty() reports true.
        if (vh instanceof ListStateListener) {
            ListStateListener l = (ListStateListener) vh;
            if (l.isEmpty()) {
                l.release();
                l.setActive(false);
            }
        }
        // Each article cell also has its cell passed to PreloadManager.preloadArticle.
        if (vh instanceof CellRefHolder) {
            CellRef cellRef = ((CellRefHolder) vh).getCellRef();
            if (cellRef != null) {
                if (cellRef.article != null) {
                    needsDetailLoad(cellRef.article);
                    PreloadManager.getInstance().preloadArticle(cellRef);
                }
            }
        }
    }

    /**
     * Puts the video into the list-paused state, but only when toggleVideoPlay had resumed it and
     * the player is still playing in this category.
     */
    private void resumeAutoPlay() {
        if (autoPlayStarted) {
            if (videoContext != null) {
                IVideoController controller = videoContext.getVideoController();
                if (controller != null && controller.isPlayerPlaying()
                        && !StringUtils.isEmpty(controller.getCategoryName()) && controller.getCategoryName().equals(
                        categoryName)) {
                    controller.pauseAtList();
                }
            }
        }
    }

}
