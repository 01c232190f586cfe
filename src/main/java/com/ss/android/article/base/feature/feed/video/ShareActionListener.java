/*
 * Share-dialog callbacks for a feed video holder. A follow change updates the author's subscribed
 * state on the article, and a dislike first leaves fullscreen, then reports it to the cell event.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.video.IVideoController;

class ShareActionListener implements VideoActionHelper.ShareCallback {
    final FeedVideoViewHolder owner;

    ShareActionListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onFollowChanged(boolean followed) {
        // Skipped when there is no follow view, even if the article has an author.
        if (owner.article != null && owner.article.userInfo != null && owner.baseFollowView != null && owner.baseFollowView != null) {
            owner.article.userInfo.entry.setSubscribed(followed);
        }
    }

    @Override
    public void onDislike() {
        IVideoController videoController = owner.controllerProvider.getVideoController();
        if (videoController != null && videoController.isFullScreen()) {
            videoController.exitFullscreen();
        }
        // Ads report the dislike with 10 and other cells with 0.
        owner.cellEvent.onDislikeClick(owner.position,
                null,
                owner.isAd ? 10 : 0,
                null);
    }

    @Override
    public void onDismiss() {
    }
}
