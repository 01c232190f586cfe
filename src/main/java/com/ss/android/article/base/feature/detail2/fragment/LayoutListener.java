/*
 * Global layout listener that records the outer scroll view's top and bottom, in window y
 * coordinates, into the fragment's headerBounds. DetailScrollListener passes these bounds on to
 * the ad section. The listener runs on each layout until the bounds span a height, then removes
 * itself.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ArticleDetailFragment fragment;

    LayoutListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.detailHolder != null && this.fragment.detailHolder.recyclerView != null) {
            if (this.fragment.headerBounds == null) {
                this.fragment.headerBounds = new int[2];
            }
            int[] location = new int[2];
            this.fragment.detailHolder.scrollView.getLocationInWindow(location);
            this.fragment.headerBounds[0] = location[1];
            this.fragment.headerBounds[1] = location[1] + this.fragment.detailHolder.scrollView.getHeight();
            // A view of zero height gives equal bounds, for example top 300 and bottom 300, so the
            // listener stays and measures again after the next layout.
            if (this.fragment.headerBounds[0] < this.fragment.headerBounds[1]) {
                this.fragment.detailHolder.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
