/*
 * Contract of the detail page view, gathering comment-sent, ad-item, video host and detail view
 * callbacks, and adding loading-state, visibility and fullscreen control.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.action.comment.CommentDialog;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail2.widget.DetailViewCallback;

public interface DetailPageView extends CommentDialog.OnItemSentListener, CommentInputPresenter.AdItemProvider, VideoDetailHost, DetailViewCallback {
    void setLoadingState(boolean shouldAnimate);

    boolean isVisible();

    void setFullscreen(boolean fullscreen);
}
