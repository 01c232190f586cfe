/*
 * Click handler for the feed's retry action: with a network available, it hides the no-data view,
 * shows the loading flash and calls onDataChanged. Offline clicks do nothing.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.bytedance.article.common.api.NetworkUtils;

class RefreshClickListener implements View.OnClickListener {
    final ArticleListFragment page;

    RefreshClickListener(ArticleListFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable()) {
            this.page.hideNoData();
            this.page.showLoadingFlash();
            this.page.onDataChanged();
        }
    }
}
