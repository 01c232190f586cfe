package com.ss.android.article.base.feature.video;

import android.view.View;

/**
 * Callbacks of a video played inside a feed cell.
 */
public interface FeedVideoContainer {

    /**
     * The cell's side of the player: its end, errors, size and fullscreen changes.
     */
    interface ContainerListener {

        void onVideoFinished();

        void onVideoError();

        void onFullscreenChanged(boolean isFullScreen);

        void onSizeChanged(int newHeight, int oldHeight, boolean fullScreen);

        boolean canShowTip();

        boolean canGoBack();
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
            onPlayStart();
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
