package com.ss.android.article.base.feature.video;

import com.ss.android.article.base.feature.model.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the controller's playback events to every VideoStatusListener, in the order they were
 * added. Events go to a copy of the list, so a listener may remove itself while told.
 */
class VideoStatusDispatcher {

    private final List<VideoStatusListener> listeners = new ArrayList<>();

    void addListener(VideoStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(VideoStatusListener listener) {
        listeners.remove(listener);
    }

    private List<VideoStatusListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    void onDataSource(Article article, long position) {
        for (VideoStatusListener listener : snapshot()) {
            listener.onSetDataSource(article, position);
        }
    }

    void onPrepared() {
        for (VideoStatusListener listener : snapshot()) {
            listener.onVideoPrepared();
        }
    }

    /**
     * The first frame is drawn: layers start with the picture.
     */
    void onRenderStart() {
        onPlay();
    }

    void onPlay() {
        for (VideoStatusListener listener : snapshot()) {
            listener.onResume();
        }
    }

    void onPause() {
        for (VideoStatusListener listener : snapshot()) {
            listener.onPause();
        }
    }

    void onSeek(long position) {
        for (VideoStatusListener listener : snapshot()) {
            listener.onSeekToStart(position);
        }
    }

    void onProgress(long current, long duration) {
        for (VideoStatusListener listener : snapshot()) {
            listener.onProgress(current, duration);
        }
    }

    void onComplete() {
        for (VideoStatusListener listener : snapshot()) {
            listener.onPlayComplete();
        }
    }

    void onReplay() {
        for (VideoStatusListener listener : snapshot()) {
            listener.onClickReplay();
        }
    }

    void onRelease() {
        for (VideoStatusListener listener : snapshot()) {
            listener.onRelease();
        }
    }

    void dispatchDanmakuVisible(boolean visible) {
        for (VideoStatusListener listener : snapshot()) {
            listener.onToolBarVisibilityChanged(visible);
        }
    }

    void dispatchDanmakuEnabled(boolean enabled) {
        for (VideoStatusListener listener : snapshot()) {
            listener.setDanmakuHidden(enabled);
        }
    }

    void onFullScreenChanged(boolean fullscreen) {
        for (VideoStatusListener listener : snapshot()) {
            listener.onFullScreenChanged(fullscreen);
        }
    }
}
