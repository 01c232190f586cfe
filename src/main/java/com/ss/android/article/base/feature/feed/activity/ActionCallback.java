/*
 * Adapts a dislike dialog callback for the feed page: confirming first notifies the optional
 * wrapped listener, then always calls the page's dislike handler with true and null.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.article.base.feature.action.dislike.DislikeDialog;

class ActionCallback implements DislikeDialog.DislikeCallback {
    final ArticleListFragment page;
    final DislikeDialog.DislikeCallback listener;

    ActionCallback(ArticleListFragment page, DislikeDialog.DislikeCallback listener) {
        this.page = page;
        this.listener = listener;
    }

    @Override
    public void onConfirmed() {
        if (this.listener != null) {
            this.listener.onConfirmed();
        }
        this.page.handleDislike(true, null);
    }
}
