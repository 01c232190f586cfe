/*
 * On click, smoothly scrolls the fragment's recyclerView to position 0; that field must already be
 * set.
 */
package com.ss.android.article.base.feature.message;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener{
    final CommentMessageFragment activity;
    ScrollToTopClickListener(CommentMessageFragment fragment) {
        this.activity = fragment;
    }

    @Override
    public void onClick(View v) {
        activity.recyclerView.smoothScrollToPosition(0);
    }
}
