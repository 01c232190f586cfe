/*
 * Runs when a detail page animation has ended: it unpauses the host page, applies any saved
 * margins to the video holder and the top margin, clears animations on both content views and
 * finally notifies onAnimationFinished.
 */
package com.ss.android.article.base.feature.detail2;

import com.bytedance.common.utility.UIUtils;

/**
 * Handler that is called on animation ends.
 */
class DetailAnimationEndRunnable implements Runnable {

    final DetailAnimationListener owner;

    DetailAnimationEndRunnable(DetailAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.paused = false;

        // Margins are optional; when none were saved the layout keeps its current margins.
        if (owner.host.margins != null) {
            UIUtils.updateLayoutMargin(owner.host.videoHolder, -3, owner.host.margins.topOffset, -3, owner.host.margins.height);
            owner.host.setTopMargin(owner.host.margins.bottomOffset);
        }
        UIUtils.clearAnimation(owner.host.getContentView());
        UIUtils.clearAnimation(owner.host.contentContainer);

        // Called last, so the host sees the final layout with no animation left attached.
        owner.host.onAnimationFinished();
    }

}
