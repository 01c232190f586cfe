package com.ss.android.article.base.feature.detail2.widget;

/**
 * Clicks of the detail title bar and tool bar that the activity hands to the page it shows.
 */
public interface DetailViewCallback {
    void handleBackClick();

    void handleMoreClick();

    void handleInfoBackClick();

    void handleCloseAllWebpage();

    void handleWriteComment();

    void handleCommentClick();

    void handleLikeClick();

    void handleShareClick();
}
