package com.ss.android.article.base.feature.video;

import com.ss.android.article.base.feature.model.Article;

/**
 * Follows one player's playback: layers drawn over the video (danmaku) keep time with it.
 */
public interface VideoStatusListener {

    void onSetDataSource(Article article, long position);

    void onVideoPrepared();

    void onResume();

    void onPause();

    void onSeekToStart(long position);

    void onProgress(long current, long duration);

    void onPlayComplete();

    void onClickReplay();

    void onRelease();

    void onToolBarVisibilityChanged(boolean visible);

    void onFullScreenChanged(boolean fullscreen);

    /**
     * true shows the layer and lets it run, false hides it.
     */
    void setDanmakuHidden(boolean enabled);

    /**
     * Ignores every event; listeners override what they follow.
     */
    abstract class VideoStatusAdapter implements VideoStatusListener {

        @Override
        public void onSetDataSource(Article article, long position) {
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onSeekToStart(long position) {
        }

        @Override
        public void onProgress(long current, long duration) {
        }

        @Override
        public void onPlayComplete() {
        }

        @Override
        public void onClickReplay() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onToolBarVisibilityChanged(boolean visible) {
        }

        @Override
        public void onFullScreenChanged(boolean fullscreen) {
        }

        @Override
        public void setDanmakuHidden(boolean enabled) {
        }
    }
}
