/*
 * Runs the delayed step of ShowPanelCallback: it reaches the fragment through that callback and
 * calls handleDislike with true and the point_panel source.
 */
package com.ss.android.article.base.feature.feed.activity;

class ShowPanelRunnable implements Runnable {

    final ShowPanelCallback owner;

    ShowPanelRunnable(ShowPanelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.handleDislike(true, "point_panel");
    }
}
