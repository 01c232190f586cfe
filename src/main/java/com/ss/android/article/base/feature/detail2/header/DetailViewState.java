package com.ss.android.article.base.feature.detail2.header;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.presenter.CommentTabState;
import com.ss.android.article.base.feature.detail2.comment.CommentAdapter2;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.common.ui.MotionRecyclerView;
import com.ss.android.newmedia.appbase.LoadingStateView;

/**
 * Mutable view and load state of one detail page; the view references survive resetFlags, only the
 * booleans are cleared.
 */
public class DetailViewState {
    public boolean videoInfoShown = false;
    public boolean actionsShown = false;
    public boolean footerShown = false;
    public boolean errorShown = false;
    public boolean adShown = false;

    public boolean fullscreen = false;
    public boolean dataLoaded = false;

    public ViewGroup container;
    public PgcHeaderHolder header;
    public VideoInfoHolder videoInfo;
    public SofaViewHolder actionBar;
    public DetailErrorView errorView;
    public CommentAdapter2 footer;

    public CommentTabState presenter;
    public LoadingStateView offlineSettings;
    public TextView titleView;

    public RelatedPanel relatedPanel;
    public boolean headerLoaded;
    public boolean relatedLoaded;
    public boolean commentsLoaded;
    public boolean refreshPending = false;

    // RecyclerView
    public MotionRecyclerView recyclerView;
    public boolean scrolled = false;

    /**
     * Clears every flag except fullscreen, which is kept across a reset; a new flag must be added
     * here too or it leaks into the next article.
     */
    public void resetFlags() {
        videoInfoShown = false;
        actionsShown = false;
        footerShown = false;
        errorShown = false;
        adShown = false;
        dataLoaded = false;
        scrolled = false;
        headerLoaded = false;
        relatedLoaded = false;
        commentsLoaded = false;
        refreshPending = false;
    }
}
