package com.ss.android.article.base.feature.video;

import android.view.View;

/**
 * Callbacks of a video played inside a feed cell.
 */
public interface FeedVideoContainer {

    /**
     * The cell's side of the player, under the cell's own names for the controller's
     * ContainerListener calls.
     */
    interface ContainerListener extends VideoController.ContainerListener {

        /** The play completed. */
        void onVideoFinished();

        /** The play passed the next-video percent: related videos are fetched. */
        void onVideoError();

        /** The player was released; true when another video replaced it. */
        void onFullscreenChanged(boolean isFullScreen);

        /** A size animation step of the player. */
        void onSizeChanged(int newHeight, int oldHeight, boolean fullScreen);

        /** Whether a next video follows. */
        boolean canShowTip();

        /** Whether fullscreen is kept for the next video. */
        boolean canGoBack();

        @Override
        default void onPlayComplete() {
            onVideoFinished();
        }

        @Override
        default void onPlayEvent(int what, int extra, boolean flag) {
            onSizeChanged(what, extra, flag);
        }

        @Override
        default void onRelease(boolean replaced) {
            onFullscreenChanged(replaced);
        }

        @Override
        default boolean keepFullscreen() {
            return canGoBack();
        }

        @Override
        default boolean hasNextVideo() {
            return canShowTip();
        }

        @Override
        default void onPlayPercentReached() {
            onVideoError();
        }
    }

    /**
     * The end-of-play overlay of a cell, set on the controller as its VideoStateListener: replay,
     * a related video tapped (the view's tag holds its CellRef), and sharing.
     */
    interface PlayOverCallback extends VideoController.VideoStateListener {

        void onPlayStart();

        /** The share panel at the end of play. */
        void onPlayStop();

        /** Replay. */
        void onPlayEnd();

        void onViewAttached(View view);

        void onStateChanged(int shareType);

        /** "share" or "more" from the fullscreen player. */
        void onUrlChanged(String eventKey);

        @Override
        default void onShareClick() {
            onPlayStop();
        }

        @Override
        default void onMoreClick() {
            onUrlChanged("more");
        }

        @Override
        default void onReplay() {
            onPlayEnd();
        }

        @Override
        default void onAvatarClick(View view) {
            onViewAttached(view);
        }

        @Override
        default void onShareItemClick(int item) {
            onStateChanged(item);
        }

        @Override
        default void onShareChannelClick(String channel) {
            onUrlChanged(channel);
        }
    }
}
