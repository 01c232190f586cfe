/*
 * Polls DetailScrollView's scroll position to detect when scrolling has stopped.
 */
package com.ss.android.article.base.feature.detail.view;

class ScrollIdleRunnable implements Runnable {
    final DetailScrollView scrollView;
    
    ScrollIdleRunnable(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public void run() {
        // For example, readings of 120 then 180 repost the check after scrollCheckDelay, while 180
        // then 180 clear scrolling and call onScrollStopped.
        if (scrollView.lastScrollY == scrollView.getScrollY()) {
            // Without a listener, scrolling stays set.
            if (scrollView.scrollStopListener != null) {
                scrollView.scrolling = false;
                scrollView.scrollStopListener.onScrollStopped();
            }
        } else {
            scrollView.lastScrollY = scrollView.getScrollY();
            scrollView.postDelayed(scrollView.scrollCheckTask, scrollView.scrollCheckDelay);
        }
    }
}
