/*
 * Handles the no-concern panel's OK button: reloads the follow feed and, when the video list is
 * idle, refreshes it from the top and expands the app bar.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final FollowFragment owner;

    RefreshClickListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public void onClick(View v) {
        owner.requestFeed();
        if (owner.videoFragment != null && !owner.videoFragment.isLoading()) {
            owner.videoFragment.refreshList(0);
            if (owner.appBarLayout != null) {
                owner.appBarLayout.setExpanded(true);
            }
        }
    }
}
