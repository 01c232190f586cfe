/*
 * Video progress listener that reports each position to the fragment and keeps the highest
 * position seen on the current page record.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.ss.android.common.app.VideoViewController;

class ProgressListener implements VideoViewController.OnProgressListener {
    final ArticleDetailFragment fragment;

    ProgressListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(int position) {
        this.fragment.updateProgress(position);
        if (this.fragment.detailHolder != null && this.fragment.detailHolder.webView != null) {
            ArticleDetailFragment.PageRecord record = this.fragment.getCurrentPageRecord();
            if (record != null) {
                // Keeping the maximum means a seek back, for example from 80 to 30, leaves
                // maxProgress at 80.
                record.maxProgress = Math.max(record.maxProgress, position);
            }
        }
    }
}
