/*
 * Loading-state view whose retry asks the fragment for its next page, only when a network is
 * available; otherwise retry does nothing.
 */
package com.ss.android.article.base.feature.message;

import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.newmedia.appbase.LoadingStateView;

class MessageRefreshCallback extends LoadingStateView {

    final CommentMessageFragment activity;
    MessageRefreshCallback(CommentMessageFragment fragment, View loadingView) {
        super(loadingView);
        this.activity = fragment;
    }

    @Override
    protected void onRetry() {
        if (NetworkUtils2.isNetworkAvailable()) {
            activity.loadNextPage();
        }
    }
}
