/*
 * Checks canLoadMore on every scroll callback and only then calls checkLoadMore, so paging is
 * driven by scrolling.
 */
package com.ss.android.article.base.feature.message;

import android.support.v7.widget.RecyclerView;

class MessageScrollListener extends RecyclerView.OnScrollListener {
    final CommentMessageFragment activity;
    MessageScrollListener(CommentMessageFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (activity.canLoadMore()) {
            activity.checkLoadMore();
        }
    }
}
