/*
 * Collects, in public fields with no accessors, the list, loading and footer views, the comment
 * adapter and tab state, and the four header holders, next to flags for logging and comment state.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.presenter.CommentTabState;
import com.ss.android.article.base.feature.detail2.comment.DetailCommentAdapter;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.common.ui.MotionRecyclerView;
import com.ss.android.newmedia.appbase.LoadingStateView;

/**
 * Mutable view and load state of one detail page; the view references survive reset, only the
 * booleans are cleared.
 */
public class DetailViewState {
    // Each show event is logged once per article; reset clears them for the next one.
    public boolean adShowLogged = false;
    public boolean albumShowLogged = false;
    public boolean contentCardShowLogged = false;
    public boolean hashtagShowLogged = false;
    public boolean relatedShowLogged = false;
    public boolean videoCacheShowLogged = false;
    public boolean enterCommentLogged = false;
    public boolean finishCommentLogged = false;
    /**
     * These four flags track comment and binding state rather than show events, but reset clears
     * them together with the others.
     */
    public boolean commenting = false;
    public boolean commentsExpanded = false;
    public boolean commentsShown = false;
    public boolean infoBound = false;

    // RecyclerView
    public MotionRecyclerView recyclerView;
    public View contentView;
    public DetailErrorView loadingView;
    public LoadingStateView footer;
    public TextView moreView;
    public DetailCommentAdapter commentAdapter;
    public CommentTabState tabState;
    public VideoInfoHolder infoHolder;
    public PgcHeaderHolder pgcHolder;
    public RelatedVideosHolder relatedHolder;
    public SofaViewHolder sofaHolder;

    /**
     * Any boolean field added to this class must also be cleared here; otherwise its value carries
     * over past reset into the next article.
     */
    public void reset() {
        adShowLogged = false;
        albumShowLogged = false;
        contentCardShowLogged = false;
        hashtagShowLogged = false;
        relatedShowLogged = false;
        videoCacheShowLogged = false;
        enterCommentLogged = false;
        finishCommentLogged = false;
        commenting = false;
        commentsExpanded = false;
        commentsShown = false;
        infoBound = false;
    }
}
