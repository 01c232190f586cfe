/*
 * Container callbacks that tie a feed video's player to its holder and the feed list. Finishing
 * shows the replay overlay, fullscreen changes are forwarded, and auto-play questions go to the
 * coordinator. Size changes while the inline player is loading shift the placeholder of the first
 * child holder with a visible danmaku placeholder, then resize or hide the owner's one. A video
 * error fetches related videos on a new RelatedVideoThread, once per article.
 */
package com.ss.android.article.base.feature.feed.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment;
import com.ss.android.article.base.feature.feed.presenter.RelatedVideoThread;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.FeedVideoContainer;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.danmaku.DanmakuService;

class VideoStateListener implements FeedVideoContainer.ContainerListener {

    final FeedVideoViewHolder owner;
    /**
     * Taken from the cell event on the first size change that gets this far, then reused; this
     * class never clears it.
     */
    private RecyclerView recyclerView;

    VideoStateListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoFinished() {
        owner.showReplayOverlay();
    }

    @Override
    public void onFullscreenChanged(boolean isFullScreen) {
        owner.onVisibilityChanged(isFullScreen);
    }

    @Override
    public boolean canShowTip() {
        boolean shown = false;
        if (owner.cellEvent != null && owner.controllerProvider != null) {
            AutoPlayCoordinator autoPlayHolder = owner.getVideoHolder();
            if (autoPlayHolder != null) {
                // Same call as PlayVideoTask but with the last flag false; the returned value
                // decides whether the tip is shown.
                shown = autoPlayHolder.autoPlayNext(owner.controllerProvider.getVideoController(), owner.cellEvent,
                        owner.relatedCells, owner.cellRef, owner.position, false);
            }
        }
        return shown;
    }

    @Override
    public boolean canGoBack() {
        AutoPlayCoordinator holder = owner.getVideoHolder();
        // Going back is allowed only when auto-play is on and list auto-play is off.
        return (holder != null && holder.isAutoPlayEnabled() && !holder.isListAutoPlayEnabled());
    }

    @Override
    public void onSizeChanged(int newHeight, int oldHeight, boolean fullScreen) {
        IVideoController videoController = owner.controllerProvider.getVideoController();

        // Acts only while the inline player is loading and bound; fullscreen, idle or unbound
        // players, or a missing cell event, end the call here.
        if (videoController.isFullScreen() || !videoController.isLoading() || videoController.getBindTag() == null
                || owner.cellEvent == null) {
            return;
        }
        if (recyclerView == null) {
            recyclerView = owner.cellEvent.getRecyclerView();
        }
        if (recyclerView == null) {
            return;
        }
        boolean isDanmakuEnable = ServiceManager.get(DanmakuService.class)
                .isDanmakuAvailable(owner.article);

        int childCount = recyclerView.getChildCount();
        // With danmaku available and not in fullscreen, the shift is the growth in height,
        // otherwise the shrinkage, and it is never negative. For example, 300 to 420 gives 120
        // with danmaku, and 0 without it, since 300-420 is clamped.
        int moveY = isDanmakuEnable && !fullScreen ? Math.max(
                newHeight - oldHeight, 0) : Math
                .max(oldHeight - newHeight, 0);
        // Only the first child holder with a visible placeholder is updated, which may be the
        // owner itself; a shift of 0 hides it.
        for (int i = 0; i < childCount; i++) {
            Object viewHolder = recyclerView
                    .getChildViewHolder(recyclerView
                            .getChildAt(i));
            if (viewHolder instanceof FeedVideoViewHolder) {
                FeedVideoViewHolder holder = (FeedVideoViewHolder) viewHolder;
                if (UIUtils.isViewVisible(holder.danmuPlaceholder)) {
                    UIUtils.updateLayout(holder.danmuPlaceholder, -3,
                            moveY);
                    if (moveY <= 0) {
                        UIUtils.setViewVisibility(holder.danmuPlaceholder,
                                View.GONE);
                    }
                    break;
                }
            }
        }

        // The owner's placeholder then takes the new height, or is hidden when the height is 0 or
        // less; without danmaku, or in fullscreen, the whole layer is hidden.
        if (isDanmakuEnable && !fullScreen) {
            if (newHeight > 0) {
                UIUtils.setViewVisibility(owner.danmuPlaceholder, View.VISIBLE);
                UIUtils.updateLayout(owner.danmuPlaceholder, -3,
                        newHeight);
            } else {
                UIUtils.setViewVisibility(owner.danmuPlaceholder, View.GONE);
            }
        } else {
            owner.hideDanmuLayer(false);
        }

        // Cleared only when the method gets this far; the early returns above leave the flag as it
        // was.
        videoController.setSizeChanging(false);
    }

    @Override
    public void onVideoError() {
        // The visited-article set limits the fetch to once per article, and cells inserted by play
        // are skipped.
        if (owner.cellRef != null
                && owner.cellRef.article != null
                && !owner.cellRef.mIsInsertedByPlay
                && owner.cellEvent instanceof ArticleFeedFragment
                && !((ArticleFeedFragment) owner.cellEvent)
                .hasVisitedArticle(owner.cellRef.article)) {
            ((ArticleFeedFragment) owner.cellEvent)
                    .addVisitedArticle(owner.cellRef.article);
            RelatedVideoThread relatedThread = new RelatedVideoThread(owner.cellRef,
                    owner.handler, owner.cellRef.category, true, true);
            relatedThread.start();
        }
    }
}
