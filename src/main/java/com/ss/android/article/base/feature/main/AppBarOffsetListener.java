/*
 * Turns app bar scroll offsets into deferred video repositioning: each changed offset posts an
 * OffsetUpdateTask to the fragment's coordinator layout, which later runs adjustVideoPosition.
 */
package com.ss.android.article.base.feature.main;

import android.support.design.widget.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private int lastOffset;
    final FollowFragment owner;

    AppBarOffsetListener(FollowFragment followFragment) {
        owner = followFragment;
        // Starting at Integer.MIN_VALUE means the first reported offset, even 0, always counts as
        // a change.
        lastOffset = Integer.MIN_VALUE;
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (owner.coordinatorLayout == null || verticalOffset == lastOffset) {
            return;
        }
        lastOffset = verticalOffset;
        owner.coordinatorLayout.post(new OffsetUpdateTask(this));
    }
}
