/*
 * Wakes the detail view's scroll bars when a scroll is reported.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.animation.AnimationUtils;

class ScrollbarAwakener implements ActionCallback {
    long lastAwakenTime;
    final DetailScrollView scrollView;
    
    ScrollbarAwakener(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public void onTriggered() {
        long time = AnimationUtils.currentAnimationTimeMillis();
        // Allows one awakening per 16 ms of animation time. Triggers at 1000, 1010 and 1016 ms
        // awaken at 1000 and 1016 only.
        if (time - this.lastAwakenTime >= 16L) {
            this.lastAwakenTime = time;
            this.scrollView.awakenScrollBars();
        }
    }
}
