/*
 * Retry click listener for the error view that runs refreshIfNeeded() only when a network is
 * available. Without one the click does nothing, and the error view stays as it is.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;

class MyConcernRetryListener implements View.OnClickListener {
    final MyConcernDetailActivity activity;

    MyConcernRetryListener(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void onClick(View v) {
        // refreshIfNeeded() reloads only when its own conditions hold, so a retry may just redraw
        // or hide the loading view.
        if (NetworkUtils2.isNetworkAvailable()) {
            activity.refreshIfNeeded();
        }
    }
}
