/*
 * Drives a feed list in a RecyclerView and records impressions of the cells it binds. It renders
 * with binders that come from its presenters (by default one FeedTemplatePresenter), flattened
 * into the superclass at construction. Each presenter then gets a CellAdapterConfig sharing the
 * adapter's message handler, cell list and visibility flag. Most calls, from lifecycle to loading
 * state and image policy, go out to every presenter in list order. Impression recording depends on
 * impressionEnabled together with the host's isVideoEnabled; onResume turns it on and onPause off.
 */
package com.ss.android.article.base.feature.feedlist;

import android.animation.Animator;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.ss.android.action.ActionListener;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ImpressionListener;
import com.ss.android.action.impression.ImpressionManager;
import com.ss.android.action.impression.ImpressionRecyclerAdapter;
import com.ss.android.action.impression.ItemUtils;
import com.ss.android.article.base.feature.feed.presenter.FeedTemplatePresenter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.JsonBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.image.loader.LoadImagePolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CellRecyclerAdapter extends ImpressionRecyclerAdapter
        implements MessageHandler.Callback, FeedListView {
    private AppData settings;
    private final List<FeedListAdapterListener> presenters;
    private ResumableActivity appStatus;
    /**
     * Shared with every presenter through the config, so they see setLoadMoreEnabled changes
     * without a further call.
     */
    private AtomicBoolean visible = new AtomicBoolean(false);
    private String category;

    /**
     * Its messages come back to handleMsg; presenters receive it through the config.
     */
    private final MessageHandler collection;
    private final CellEvent host;
    private final List<CellRef> cells;
    private final NetworkMonitor networkMonitor;

    /**
     * Animators registered by startViewAnimation, keyed by view, so a recycled holder's running
     * animation can be cancelled.
     */
    private Map<View, Animator> runningAnimators = new ConcurrentHashMap<>();
    /**
     * Last city passed to showTip; names impressions in the news_local category.
     */
    private String localCity;

    @Override
    public Object getItem(int pos) {
        // Returns null outside the cell list's range instead of throwing.
        return getCell(pos);
    }

    public CellRecyclerAdapter(Context context, CellEvent host, NetworkMonitor networkHelper, ResumableActivity appStatus, int listType,
                               ActionListener actionController, String category, RecyclerView headerView) {
        this(context, host, networkHelper, appStatus, listType, actionController, category, headerView, ensureRecorder());
    }

    /**
     * The default presenter list: a single FeedTemplatePresenter.
     */
    private static List<FeedListAdapterListener> ensureRecorder() {
        List<FeedListAdapterListener> result = new ArrayList<>();
        result.add(new FeedTemplatePresenter());
        return result;
    }

    public CellRecyclerAdapter(Context context, CellEvent host, NetworkMonitor networkHelper, ResumableActivity appStatus, int listType,
                               ActionListener actionController, String category, RecyclerView headerView, List<FeedListAdapterListener> recorder) {
        // A super call must come first in a constructor, so the binders are collected by the
        // static flatten before any field here is set.
        super((List) flatten(recorder));
        this.presenters = recorder;
        settings = AppData.getInstance();
        this.appStatus = appStatus;
        collection = new MessageHandler(this);
        this.host = host;
        this.category = category;
        this.networkMonitor = networkHelper;

        // The list the superclass keeps, taken once here; getCell, getCellSpan and the config all
        // read it.
        cells = getItems();
        // Set before initPresenters so each presenter's attachAdapter receives it through
        // getRecyclerView.
        setRecyclerView(headerView);

        CellAdapterConfig config = new CellAdapterConfig();
        config.context = context;
        config.host = this.host;
        config.collection = this.collection;
        config.listType = listType;
        config.category = category;
        config.networkHelper = this.networkMonitor;
        config.actionController = actionController;
        config.visible = this.visible;
        config.cells = this.cells;
        initPresenters(config);
    }

    /**
     * Concatenates each presenter's data list in presenter order; a null or empty presenter list
     * or data list adds nothing. Example: presenters with [A,B] and [C] give [A,B,C].
     */
    private static List<ItemBinder> flatten(List<FeedListAdapterListener> recorder) {
        List<ItemBinder> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(recorder)) {
            return result;
        }
        for (FeedListAdapterListener listener : recorder) {
            List set = listener.getDataList();
            if (!CollectionUtils.isEmpty(set)) {
                result.addAll(set);
            }
        }
        return result;
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are dropped while the activity is not active. Otherwise each presenter in turn
        // is offered the message, and the first that returns true ends the search.
        if (msg != null && appStatus != null && appStatus.isActive()) {
            for (int i = 0; i < presenters.size(); i++) {
                FeedListAdapterListener listener = presenters.get(i);

                if (listener.handleMessage(msg)) {
                    return;
                }
            }
        }
    }

    private void initPresenters(CellAdapterConfig config) {
        for (FeedListAdapterListener presenter : presenters) {
            presenter.attachAdapter(config, getRecyclerView());
        }
    }

    public CellRef getCell(int pos) {
        return pos >= 0 && pos < cells.size() ? cells.get(pos) : null;
    }

    @Override
    public void setLoadingState(boolean hasMoreToLoad, boolean manually) {
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.setPullRefresh(hasMoreToLoad, manually);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true resumes impressions and false pauses them; each presenter's setPreloadEnabled then
        // gets the same flag.
        if (refreshing) {
            resumeImpressions();
        } else {
            pauseImpressions();
        }
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.setPreloadEnabled(refreshing);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // Acts only on a change, so repeated calls with the same value do not notify presenters
        // again.
        if (visible.get() != enable) {
            visible.set(enable);
            for (int i = 0; i < presenters.size(); i++) {
                FeedListAdapterListener presenter = presenters.get(i);
                presenter.setScrollEnabled(enable);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Refreshed before binding so the binder sees the current network state and image mode.
        updateImagePolicy();

        super.onBindViewHolder(h, position);

        // A holder that provides several items has each of them started; a holder with a single
        // item starts it only while isEnabled holds.
        List<ActionItem> items = ItemUtils.asItemList(h);
        if (!CollectionUtils.isEmpty(items)) {
            for (ActionItem item : items) {
                startImpression(item);
            }
        } else {
            ActionItem item = ItemUtils.asItem(h);
            if (item != null && isEnabled()) {
                startImpression(item);
            }
        }
        if (h.itemView != null) {
            // Marks the view as freshly bound once super has finished binding it.
            h.itemView.setTag(R.id.item_reuse_tag, false);
        }
    }


    @Override
    public int getCellSpan(CellRef cell) {
        // Returns the cell's index by equals, or -1 when it is not in the list.
        return cells.indexOf(cell);
    }

    @Override
    public void showTip(String city) {
        // Only a change of city matters; in news_local, releaseRecorder is called because
        // getRecorder keys its cached recorder by the city name there.
        if (!StringUtils.equal(localCity, city)) {
            localCity = city;
            if ("news_local".equals(category)) {
                releaseRecorder();
            }
        }
    }

    @Override
    public void setCellList(List<CellRef> data) {
        // Presenters are told after the items are replaced, so they see the new data.
        replaceItems(data);
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.onDataSetChanged();
        }
    }

    @Override
    public boolean isCellVisible(int position) {
        return false;
    }

    @Override
    public void startViewAnimation(View target, Animator objectAnimator) {
        // A later start on the same view replaces the stored animator.
        runningAnimators.put(target, objectAnimator);
    }

    @Override
    public void setHeaderView(View view) {
        // Drops the view's animator entry without cancelling the animator.
        runningAnimators.remove(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            // A null holder is ignored. The superclass and every presenter see the recycle first,
            // and then any animator stored for the item view is cancelled; its map entry stays.
            super.onViewRecycled(holder);
            for (int i = 0; i < presenters.size(); i++) {
                FeedListAdapterListener presenter = presenters.get(i);
                presenter.onViewHolderRecycled(holder);
            }
            if (!runningAnimators.isEmpty()) {
                Animator anim = runningAnimators.get(holder.itemView);
                if (anim != null) {
                    anim.cancel();
                }
            }
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Each presenter gets the flag through setUserVisible, then every row rebinds.
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.setUserVisible(hasMore);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onResume() {
        // Presenters resume first; then impressions are enabled and the image policy refreshed,
        // and impressions resume only when there are cells to record.
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.onResume();
        }
        impressionEnabled = true;

        updateImagePolicy();

        if (!cells.isEmpty()) {
            resumeImpressions();
        }
    }

    @Override
    public void onPause() {
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.onPause();
        }
        // Impressions are paused while still enabled, then disabled, so isEnabled and
        // canResumeImpression return false until onResume.
        pauseImpressions();
        impressionEnabled = false;
    }

    @Override
    public void onStop() {
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.onDestroy();
        }
    }

    private void updateImagePolicy() {
        if (networkMonitor == null) {
            return;
        }
        NetworkUtils.NetworkType type = networkMonitor.getNetworkType();
        int mode = settings.getLoadImageMode();
        LoadImagePolicy policy = LoadImagePolicy.ALWAYS;
        // Images are off only on a connected network other than WiFi with load mode 2; no network
        // or WiFi keeps ALWAYS. Example: mobile data with mode 2 gives NEVER, WiFi with mode 2
        // gives ALWAYS.
        if (type != NetworkUtils.NetworkType.NONE && type != NetworkUtils.NetworkType.WIFI && mode == 2) {
            policy = LoadImagePolicy.NEVER;
        }
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.setImageLoadPolicy(policy);
        }
    }

    @Override
    public boolean canResumeImpression(int position, ActionItem item) {
        // Gives the same result as isEnabled, which repeats this check.
        if (!impressionEnabled) {
            return false;
        }
        return isEnabled();
    }

    @Override
    public boolean isEnabled() {
        // False while paused; otherwise the host decides, and with no host impressions are on.
        if (!impressionEnabled) {
            return false;
        }
        boolean enabled = true;
        if (host != null) {
            enabled = host.isVideoEnabled();
        }
        return enabled;
    }

    /**
     * 记录本条目的类型，和所在的分类。
     */
    @Override
    public ImpressionListener getRecorder() {
        // Built once and cached. typeName is the local city in news_local when one is known, else
        // the category, and the extra info is the JSON with refer set to 1.
        if (recorder != null) {
            return recorder;
        }
        JsonBuilder append = new JsonBuilder();
        append.put("refer", 1);
        String typeName = "news_local".equals(category) && !StringUtils.isEmpty(localCity) ? localCity
                : category;
        String extraInfo = append.build().toString();
        recorder = ImpressionManager.getInstance().getOrCreateHelper(1, typeName, extraInfo);
        return recorder;
    }

    /** Puts the cells into delete mode while the list is edited, and out of it after. */
    public void setEditing(boolean editing) {
        // Only FeedTemplatePresenter instances take the mode; the full rebind then redraws every
        // row in it.
        for (FeedListAdapterListener presenter : presenters) {
            if (presenter instanceof FeedTemplatePresenter) {
                ((FeedTemplatePresenter) presenter).setDeleteMode(editing);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        // Every presenter gets the same listener.
        for (int i = 0; i < presenters.size(); i++) {
            FeedListAdapterListener presenter = presenters.get(i);
            presenter.setOnItemClickListener(listener);
        }
    }
}
