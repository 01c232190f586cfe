/*
 * Asks the owner's auto-play coordinator to play the next related cell, with the last flag true;
 * VideoStateListener.canShowTip makes the same call with false. Does nothing without a controller
 * provider, cell event or coordinator.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.feature.video.AutoPlayCoordinator;

class PlayVideoTask implements Runnable {
    final FeedVideoViewHolder owner;

    PlayVideoTask(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.controllerProvider != null && owner.cellEvent != null) {
            AutoPlayCoordinator autoPlayHolder = owner.getVideoHolder();
            if (autoPlayHolder != null) {
                autoPlayHolder.autoPlayNext(owner.controllerProvider.getVideoController(), owner.cellEvent,
                        owner.relatedCells, owner.cellRef, owner.position, true);
            }
        }
    }
}
