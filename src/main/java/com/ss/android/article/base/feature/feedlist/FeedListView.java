package com.ss.android.article.base.feature.feedlist;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.account.presenter.BaseView;

import java.util.List;

/**
 * View side of the feed list.
 */
public interface FeedListView extends BaseView {
    Object getItem(int position);

    boolean isCellVisible(int i);

    /**
     * Span of a cell in the feed layout.
     */
    int getCellSpan(CellRef cellRef);

    void setOnItemClickListener(View.OnClickListener onItemClickListener);

    void setHeaderView(View headerView);

    void startViewAnimation(View view, Animator tip);

    void showTip(String tip);

    /**
     * Replaces the displayed cells.
     */
    void setCellList(List<CellRef> cellRefs);

    void setRefreshing(boolean refreshing);

    /**
     * Loading and error flags are passed together.
     */
    void setLoadingState(boolean loading, boolean error);

    void setLoadMoreEnabled(boolean enabled);

    void setHasMore(boolean hasMore);

    /** Puts the cells into delete mode while the list is edited. */
    void setEditing(boolean editing);

    void notifyDataSetChanged();

    /** The host's lifecycle, which the list hands on to its presenters. */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDetach();

    void onDestroy();
}
