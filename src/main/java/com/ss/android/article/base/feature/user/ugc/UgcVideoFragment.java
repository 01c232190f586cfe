package com.ss.android.article.base.feature.user.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.UgcActionInfo;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.feed.activity.ArticleListFragment;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryListener;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.ResultCallback;
import com.ss.android.mediamaker.listener.VideoUploadEventListener;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.upload.model.ExtraStats;

import java.util.List;

/**
 * The videos of one user, newest first and paged by publish time: a user's page in UgcActivity
 * (list type 10, under the header that UgcPgcHeaderFragment fills), or the signed-in user's own
 * videos in MineVideoActivity (list type 11, which also lists those still in review, and above
 * them the uploads that the server holds not yet, with their progress). A refresh of a user's
 * page fetches the profile again too.
 */
public class UgcVideoFragment extends ArticleListFragment implements ArticleQueryListener, WeakHandler.IHandler {

    static final int LIST_TYPE_HOMEPAGE = 10;
    static final int LIST_TYPE_MINE = 11;
    private static final int PAGE_SIZE = 20;

    boolean loading;
    boolean refreshing = true;
    private int pageIndex;
    private int listType = LIST_TYPE_MINE;
    private long userId;
    private PgcUser pgcUser;
    private View headerView;
    private VideoActionHelper actionHelper;
    private final ArticleQueryHandler queryHandler = new ArticleQueryHandler(this);
    private final WeakHandler userHandler = new WeakHandler(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readUser();
        actionHelper = new VideoActionHelper(getActivity());
        dislikeHelper = new ActionListener(context);
        adapter = new CellRecyclerAdapter(context, this, resumeHelper,
                this, listType, dislikeHelper, "__ugc__", recyclerView);
        if (headerView != null) {
            recyclerView.addHeaderView(headerView);
        }
        attachAdapter(adapter);
        addUploads(getCellRefs());
        MessageBus.register(this);
        bindAdapter();
        pullRefreshView.setOnRefreshListener(new PullToRefreshListener(this));
        recyclerView.addItemDecoration(new HeaderSpacingDecoration(this, 0, 0, 0, 0));
        hasNotified = false;
        refreshing = true;
        onDataChanged();
    }

    /**
     * The user whose videos are listed: the one UgcActivity was opened for (a user object with a
     * positive id wins over the bare id), else the signed-in user.
     */
    private void readUser() {
        Activity activity = getActivity();
        if (activity instanceof UgcActivity && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            listType = LIST_TYPE_HOMEPAGE;
            PgcUser user = (PgcUser) intent.getSerializableExtra("bundle_ugc_user");
            userId = user != null ? user.id : 0;
            if (userId <= 0) {
                userId = intent.getLongExtra("bundle_ugc_id", 0);
            }
        } else {
            listType = LIST_TYPE_MINE;
            userId = AccountManager.getInstance().getUserId();
        }
    }

    /**
     * The header of a user's page, inflated on first call with the given context, because the
     * header fragment fills it before this fragment's own views exist.
     */
    public View getHeaderView(Context context) {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.ugc_video_header, null, false);
        }
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.digg_fragment_mine;
    }

    @Override
    protected int getListType() {
        return listType;
    }

    @Override
    protected void onTipShow(String label) {
        EventLogger.onEvent(context, listType == LIST_TYPE_MINE ? "my_video_tab" : "pgc", label);
    }

    @Override
    protected void onItemAction(int position, CellRef cellRef, View view, CellEvent.ClickParams params) {
        FragmentActivity activity = getActivity();
        List<CellRef> cellRefs = getCellRefs();
        if (activity == null || cellRef == null || position < 0 || position >= cellRefs.size()) {
            return;
        }
        onTipShow("detail");
        // the detail page pages through the same list
        queryPresenter.cursor = position;
        queryPresenter.cellRefs = cellRefs;
        adManager.setFeedListState(queryPresenter, listType, null);

        Intent intent = new Intent();
        intent.putExtra("list_type", listType);
        intent.putExtra("view_comments", params.viewComments);
        intent.putExtra("show_write_comment_dialog", params.showWriteComment);
        View imageView = params.coverParams != null ? RefUtils.dereference(params.coverParams.viewRef) : null;
        TransitionHelper.startActivityWithTransition(activity,
                ServiceManager.get(DetailRouter.class).createIntentFromBundle(activity, intent.getExtras()),
                imageView, "video_detail_cover", "fresco_url_placeholder");
    }

    /**
     * Asks for the first page on a refresh, else the page after the oldest video shown.
     */
    @Override
    protected void onDataChanged() {
        List<CellRef> cellRefs = getCellRefs();
        if (!NetworkUtils2.isNetworkAvailable()) {
            refreshing = false;
            pullRefreshView.onRefreshComplete();
            showTipTextTimed(getString(R.string.ss_error_no_connections), true);
            return;
        }
        if (loading || (!refreshing && !queryPresenter.hasMore)) {
            return;
        }
        long cursor = 0;
        if (!refreshing && !cellRefs.isEmpty()) {
            cursor = cellRefs.get(cellRefs.size() - 1).behotTime;
        }
        pageIndex++;
        loading = true;
        hasNotified = true;
        if (refreshing && cellRefs.isEmpty()) {
            showLoadingFlash();
        } else if (!refreshing) {
            footerHolder.showLoading();
        }
        if (refreshing && listType == LIST_TYPE_HOMEPAGE) {
            new UserHomeThread(userHandler, userId).start();
        }
        ArticleQueryObj obj = listType == LIST_TYPE_MINE
                ? new ArticleQueryObj(pageIndex, cursor, PAGE_SIZE, 0, userId)
                : new ArticleQueryObj(pageIndex, cursor, PAGE_SIZE, 0, userId, false);
        new ArticleQueryTask(context, queryHandler, obj).start();
    }

    /** The list scrolled near its end: the next page, while there is more. */
    @Override
    protected void onPrepareLoad() {
        onDataChanged();
    }

    @Override
    public void onQueryResult(ArticleQueryObj obj) {
    }

    @Override
    public void onQueryFinished(boolean success, ArticleQueryObj obj) {
        // results of an older request are dropped
        if (!isActive() || obj == null || obj.channelId != pageIndex) {
            return;
        }
        loading = false;
        hasNotified = false;
        footerHolder.hide();
        pullRefreshView.onRefreshComplete();
        if (!success) {
            refreshing = false;
            showTipTextTimed(getString(TtUtils.getErrorStringRes(obj.loadCount)), true);
            refreshAll();
            return;
        }
        List<CellRef> cellRefs = getCellRefs();
        if (refreshing) {
            cellRefs.clear();
            addUploads(cellRefs);
            refreshing = false;
        }
        List<CellRef> newCells = CellRefMerger.mergeLists(cellRefs, obj.cellRefs);
        cellRefs.addAll(newCells);
        queryPresenter.hasMore = obj.isReady && !newCells.isEmpty();
        refreshAll();
        if (!queryPresenter.hasMore && !cellRefs.isEmpty()) {
            footerHolder.showMessage(R.string.no_more_content);
        }
    }

    @Override
    public void onDestroy() {
        MessageBus.unregister(this);
        super.onDestroy();
    }

    /**
     * The signed-in user's uploads that are queued, uploading or failed, newest first, as local
     * cells on top of the list.
     */
    private void addUploads(List<CellRef> cellRefs) {
        if (listType != LIST_TYPE_MINE) {
            return;
        }
        for (ExtraStats stats : VideoUploadEventListener.getVideoUploadEvents().values()) {
            cellRefs.add(0, CellRef.extractVideoUploadEvent(stats));
        }
    }

    /**
     * An upload's event: its cell shows the new state (a posted video stays, in review, until the
     * next refresh lists it from the server); a cancelled upload leaves the list.
     */
    @Subscriber
    public void onVideoUploadEvent(ExtraStats stats) {
        if (listType != LIST_TYPE_MINE || stats.data == null || !isViewValid()) {
            return;
        }
        List<CellRef> cellRefs = getCellRefs();
        CellRef cell = null;
        for (CellRef ref : cellRefs) {
            if (ref.cellType == CellRef.TYPE_LOCAL_UGC && ref.article.statsInfo.data.localId == stats.data.localId) {
                cell = ref;
            }
        }
        if (stats.status == 3) {
            cellRefs.remove(cell);
        } else if (cell != null) {
            cell.article.statsInfo = stats;
        } else {
            cellRefs.add(0, CellRef.extractVideoUploadEvent(stats));
        }
        refreshAll();
    }

    @Override
    protected void onStateChanged() {
        sendDislikeAction();
    }

    /**
     * Reloads the list, for instance after a video was removed from it.
     */
    public void refreshList(boolean keepPosition) {
        refreshing = true;
        onDataChanged();
        if (!keepPosition) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Hides the empty view and shows the list again (called after each refresh of the list).
     */
    public void sendDislikeAction() {
        hideNoData();
        UIUtils.setViewVisibility(recyclerView, View.VISIBLE);
    }

    /**
     * The profile answer of UserHomeThread (1005): handed to the header; obj is null when the
     * fetch failed.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what != 1005 || !(msg.obj instanceof PgcUser) || !isViewValid()) {
            return;
        }
        pgcUser = (PgcUser) msg.obj;
        Fragment header = getFragmentManager() != null
                ? getFragmentManager().findFragmentByTag("tag_ugc_fragment") : null;
        if (header instanceof UgcPgcHeaderFragment) {
            ((UgcPgcHeaderFragment) header).bindPgcUser(pgcUser);
        }
    }

    /**
     * Follows or unfollows the user shown, as the follow button asks. After a follow the callback
     * gets users to recommend. False when there is no user yet, no network, or a follow asks a
     * signed-out user to sign in first, so the button keeps its state.
     */
    public boolean toggleSubscribe(ResultCallback<List<PgcUser>> callback) {
        if (pgcUser == null || pgcUser.entry == null) {
            return false;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.displayToast(context, R.string.ss_error_no_connections);
            return false;
        }
        boolean subscribe = !pgcUser.entry.isSubscribed();
        if (subscribe && !SubscribedVideoPgcManager.checkLoginBeforeFollow(context, AccountLoginDialog.Position.PROFILE)) {
            return false;
        }
        SubscribeManager.getInstance().subscribeWithCallback(pgcUser.entry, subscribe,
                subscribe && callback != null, callback);
        return true;
    }

    /**
     * Opens the share panel for the user's page.
     */
    public void showActionDialog(long userId) {
        EntryItem entry = pgcUser != null && pgcUser.entry != null ? pgcUser.entry : EntryItem.obtain(userId);
        if (entry == null || actionHelper == null) {
            return;
        }
        boolean self = AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() == userId;
        actionHelper.showActionDialog(new UgcActionInfo(entry, entry.isSubscribed(), System.currentTimeMillis()),
                self ? VideoActionDialog.DisplayMode.HOMEPAGE : VideoActionDialog.DisplayMode.UGC);
    }

    /**
     * Shows the totals of the user's videos under the header.
     */
    public void updateCounts(long playCount, long likeCount, long shareCount) {
        if (headerView == null) {
            return;
        }
        TextView statsView = (TextView) headerView.findViewById(R.id.ugc_video_stats);
        if (statsView != null) {
            Pair<String, String> play = UgcPgcHeaderFragment.formatCount(playCount);
            Pair<String, String> like = UgcPgcHeaderFragment.formatCount(likeCount);
            Pair<String, String> share = UgcPgcHeaderFragment.formatCount(shareCount);
            statsView.setText(getString(R.string.ugc_video_stats, play.first + play.second,
                    like.first + like.second, share.first + share.second));
            UIUtils.setViewVisibility(statsView, View.VISIBLE);
        }
    }

    /**
     * Shows or hides the line between the header and the videos; it is hidden while the related
     * users are open.
     */
    public void setDividerVisibility(int visibility) {
        if (headerView != null) {
            UIUtils.setViewVisibility(headerView.findViewById(R.id.ugc_header_divider), visibility);
        }
    }
}
