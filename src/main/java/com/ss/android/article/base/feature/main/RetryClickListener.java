/*
 * Retry button of the no-data view: a tap does nothing while offline, and otherwise reloads
 * through scrollToTop.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;

class RetryClickListener implements View.OnClickListener {
    final FollowFragment owner;

    RetryClickListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils2.isNetworkAvailable()) {
            owner.scrollToTop();
        }
    }
}
