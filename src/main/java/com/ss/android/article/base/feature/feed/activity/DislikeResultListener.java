package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.article.base.feature.action.dislike.DislikeDialog;

/**
 * Confirms a dislike chosen in the reasons dialog: the list drops the cell, then the cell's own
 * callback (if any) hears of it.
 */
class DislikeResultListener implements DislikeDialog.DislikeCallback {

    final ArticleListFragment fragment;
    final DislikeDialog.DislikeCallback callback;

    DislikeResultListener(ArticleListFragment fragment, DislikeDialog.DislikeCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onConfirmed() {
        fragment.handleDislike(true, null);
        if (callback != null) {
            callback.onConfirmed();
        }
    }
}
