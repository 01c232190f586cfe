/*
 * Runnable that hides the owner's danmaku layer through hideDanmuLayer(true); VideoStateListener
 * makes the same call with false.
 */
package com.ss.android.article.base.feature.feed.video;

class ShowCoverTask implements Runnable {
    final FeedVideoViewHolder owner;

    ShowCoverTask(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hideDanmuLayer(true);
    }
}
