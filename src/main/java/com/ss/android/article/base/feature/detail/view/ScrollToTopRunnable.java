/*
 * A deferred check that clears DetailScrollView's top state.
 */
package com.ss.android.article.base.feature.detail.view;

class ScrollToTopRunnable implements Runnable {
    final DetailScrollView scrollView;
    
    ScrollToTopRunnable(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public void run() {
        // The position is read when the task runs, so a view that has moved away from 0 keeps its
        // state.
        if (this.scrollView.getScrollY() == 0)
            this.scrollView.updateTopState(false);
    }
}
