/*
 * Scroll callback for the outer detail scroll view, bound to one DetailContainer. Scroll changes
 * toggle comment visibility at a threshold of 340 unless the header is locked, and always rebind
 * the holder. A scroll stop resets the holder, and a change in bottom visibility updates the play
 * state.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.concern.section.DetailContainer;
import com.ss.android.article.base.feature.model.Article;

class ScrollViewCallback implements DetailScrollView.ScrollCallback {
    final DetailContainer holder;
    final ArticleDetailFragment fragment;

    ScrollViewCallback(ArticleDetailFragment fragment, DetailContainer detailContainer) {
        this.fragment = fragment;
        this.holder = detailContainer;
    }

    @Override
    public void onScrollYChanged(int scrollY) {
        if (!this.fragment.isHeaderLocked) {
            // Only a crossing of 340 triggers a call: moving from 300 to 350 shows the comments
            // once, and scrolling on to 400 does nothing more while isTitleBarVisible is true.
            if (scrollY >= 340 && !this.fragment.isTitleBarVisible) {
                this.fragment.handleCommentVisibility(true);
            } else if (scrollY < 340 && this.fragment.isTitleBarVisible) {
                this.fragment.handleCommentVisibility(false);
            }
        }
        this.fragment.bindHolder(this.holder);
    }

    @Override
    public void onScrollStop() {
        this.fragment.resetHolder(this.holder);
    }

    @Override
    public void onBottomVisibilityChanged(boolean visible) {
        Article article = this.fragment.isReady;
        if (article != null && !this.fragment.isActivityFinishing()) {
            // Play state turns on only for an article at the natant level whose bottom is visible.
            this.fragment.updatePlayState(article.isNatantLevel() && visible);
        }
    }
}
