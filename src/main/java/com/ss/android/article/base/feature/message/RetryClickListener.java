/*
 * Restarts loading on click only when a network is available; with no network the click is
 * ignored.
 */
package com.ss.android.article.base.feature.message;

import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;

class RetryClickListener implements View.OnClickListener {
    final CommentMessageFragment activity;
    RetryClickListener(CommentMessageFragment fragment) {
        this.activity = fragment;
    }
    @Override
    public void onClick(View v) {
        if (NetworkUtils2.isNetworkAvailable()) {
            activity.startLoading();
        }
    }
}
