package com.ss.android.article.base.feature.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.module.container.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.feed.activity.ArticleListFragment;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryListener;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.RefUtils;

import java.util.List;

/**
 * The watched videos of PlayHistoryActivity, newest first and paged by watch time. In edit mode
 * each cell can be deleted; the list also empties at once when the activity clears all.
 */
public class HistoryFragment extends ArticleListFragment implements ArticleQueryListener {
    /** List type of the history, shared with the detail page that pages through it. */
    static final int LIST_TYPE = 6;

    protected int pageIndex;
    protected boolean refreshing = true;

    protected final ArticleQueryHandler queryHandler = new ArticleQueryHandler(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loading is driven by onResume and scrolling only
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        dislikeHelper = new ActionListener(context);
        adapter = new CellRecyclerAdapter(context, this, resumeHelper,
                this, LIST_TYPE, dislikeHelper, "__history__", recyclerView);
        attachAdapter(adapter);
        bindAdapter();
        hasNotified = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // every visit reloads, so a video watched in between shows on top
        if (!hasNotified) {
            refreshing = true;
            onDataChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.digg_fragment_mine;
    }

    @Override
    protected int getListType() {
        return LIST_TYPE;
    }

    @Override
    protected void onTipShow(String label) {
        EventLogger.onEvent(context, "video_history", label);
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
        adManager.setFeedListState(queryPresenter, LIST_TYPE, null);

        Intent intent = new Intent();
        intent.putExtra("list_type", LIST_TYPE);
        intent.putExtra("view_comments", params.viewComments);
        intent.putExtra("show_write_comment_dialog", params.showWriteComment);
        intent.putExtra("history_click_source", "history_page");
        View imageView = params.coverParams != null ? RefUtils.dereference(params.coverParams.viewRef) : null;
        TransitionHelper.startActivityWithTransition(activity,
                ServiceManager.get(DetailRouter.class).createIntentFromBundle(activity, intent.getExtras()),
                imageView, "video_detail_cover", "fresco_url_placeholder");
    }

    /**
     * Asks for the first page on a refresh, else the page after the oldest watch time shown.
     */
    @Override
    protected void onDataChanged() {
        List<CellRef> cellRefs = getCellRefs();
        if (!NetworkUtils2.isNetworkAvailable() || (!refreshing && !queryPresenter.hasMore)) {
            footerHolder.hide();
            return;
        }
        long cursor = 0;
        if (!refreshing && !cellRefs.isEmpty()) {
            cursor = cellRefs.get(cellRefs.size() - 1).behotTime;
        }
        pageIndex++;
        hasNotified = true;
        if (refreshing && cellRefs.isEmpty()) {
            showLoadingFlash();
        } else if (!refreshing) {
            footerHolder.showLoading();
        }
        ArticleQueryObj obj = new ArticleQueryObj(pageIndex, false, 0, cursor, 20, false, 0, "");
        new ArticleQueryTask(context, queryHandler, obj).start();
    }

    /** The list scrolled to its end: the next page, unless one is on its way. */
    @Override
    protected void onPrepareLoad() {
        if (!hasNotified) {
            onDataChanged();
        }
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
        hasNotified = false;
        footerHolder.hide();
        if (!success) {
            refreshing = false;
            showTipTextTimed(getString(TtUtils.getErrorStringRes(obj.loadCount)), true);
            refreshAll();
            return;
        }
        List<CellRef> cellRefs = getCellRefs();
        if (refreshing) {
            cellRefs.clear();
            refreshing = false;
        }
        List<CellRef> newCells = CellRefMerger.mergeLists(cellRefs, obj.cellRefs);
        cellRefs.addAll(newCells);
        queryPresenter.hasMore = obj.isReady && !newCells.isEmpty();
        refreshAll();
    }

    /**
     * Shows the empty view for an empty list and keeps the activity's edit button in step.
     */
    @Override
    protected void onStateChanged() {
        PlayHistoryActivity activity = getActivity() instanceof PlayHistoryActivity
                ? (PlayHistoryActivity) getActivity() : null;
        if (activity == null) {
            return;
        }
        if (getCellRefs().isEmpty()) {
            activity.showNoDataView();
        } else {
            activity.hideNoDataView();
        }
        updateActivityState(false);
    }

    /**
     * Lets the activity's edit button work only while there is something to edit; reload also
     * leaves edit mode and loads the list again.
     */
    public void updateActivityState(boolean reload) {
        FragmentActivity activity = getActivity();
        if (activity instanceof PlayHistoryActivity) {
            ((PlayHistoryActivity) activity).updateEditState(!getCellRefs().isEmpty(), reload);
        }
        if (reload && !hasNotified) {
            refreshing = true;
            onDataChanged();
        }
    }

    /**
     * Turns the cells' delete buttons on or off.
     */
    public void setLoadingStatus(boolean editMode) {
        ((CellRecyclerAdapter) adapter).setEditing(editMode);
    }

    public void clearList() {
        getCellRefs().clear();
        refreshAll();
        footerHolder.hide();
        onStateChanged();
    }

    /**
     * A cell's delete button: the video leaves the list and the server's history.
     */
    @Override
    public void onItemClicked(CellRef cellRef) {
        if (cellRef == null || cellRef.article == null || !getCellRefs().remove(cellRef)) {
            return;
        }
        onTipShow("delete");
        HistoryDeleter.delete(cellRef.article.groupId, false, null);
        refreshAll();
        onStateChanged();
    }
}
