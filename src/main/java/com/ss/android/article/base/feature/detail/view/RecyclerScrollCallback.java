/*
 * Hands a scroll gesture in the detail list over to DetailScrollView when the gesture starts while
 * the list is at its first item.
 */
package com.ss.android.article.base.feature.detail.view;

import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;
import com.ss.android.common.ui.view.recyclerview.ScrollCallback;

class RecyclerScrollCallback implements ScrollCallback {
    final DetailScrollView scrollView;
    
    RecyclerScrollCallback(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public void onScrollEnded(int scrollY) {
    }
    
    @Override
    public void onScrollStarted(int deltaY) {
        // A list scrolled past its first item handles the gesture itself, and nothing is
        // forwarded.
        if (scrollView.listView.getFirstVisiblePosition() <= 0) {
            scrollView.onChildScrolled(scrollView.listView, 0, true, deltaY, 0);
            int velocity = (int) RecyclerViewUtils.getFlingVelocity(scrollView.listView);
            // Only a negative fling velocity starts the outer view's fling; zero or positive
            // leaves the fling to the list.
            if (velocity < 0)
                scrollView.startFling(velocity);
        }
    }
}
