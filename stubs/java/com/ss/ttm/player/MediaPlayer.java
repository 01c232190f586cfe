/*
 * Stand-in for the com.ss.ttm player engine's com.ss.ttm.player.MediaPlayer: the calls and
 * listeners that TTMediaPlayerAdapter uses, played through the same StandInPlayback clock as the
 * ijkplayer stand-ins (no decoding, no output). Options are kept in a map and read back.
 */
package com.ss.ttm.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.StandInPlayback;

public abstract class MediaPlayer implements StandInPlayback.Events {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnLogListener {
        void onLogInfo(MediaPlayer mp, String info);
    }

    private final StandInPlayback playback = new StandInPlayback(this);
    private final Map<Integer, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnLogListener onLogListener;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnLogListener(OnLogListener listener) {
        onLogListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        playback.setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    public void setDataSource(String path) {
        playback.setDataSource(path);
    }

    /** Bytes that the app hands over itself; the clock plays them as it plays a file, unread. */
    public void setDataSource(MediaDataSource source) {
        playback.setDataSource(source.toString());
    }

    public void prepareAsync() {
        playback.prepareAsync();
    }

    public void start() {
        playback.start();
    }

    public void stop() {
        playback.stop();
    }

    public void pause() {
        playback.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public int getVideoWidth() {
        return playback.getVideoWidth();
    }

    public int getVideoHeight() {
        return playback.getVideoHeight();
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public void seekTo(int msec) {
        playback.seekTo(msec);
    }

    public int getCurrentPosition() {
        return (int) playback.getCurrentPosition();
    }

    public int getDuration() {
        return (int) playback.getDuration();
    }

    public void release() {
        playback.reset();
    }

    public void reset() {
        playback.reset();
    }

    public void setLooping(boolean looping) {
        playback.setLooping(looping);
    }

    public boolean isLooping() {
        return playback.isLooping();
    }

    public void setVolume(float left, float right) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public synchronized void setIntOption(int key, int value) {
        options.put(key, value);
    }

    public synchronized int getIntOption(int key, int defaultValue) {
        Object value = options.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public synchronized long getLongOption(int key, long defaultValue) {
        Object value = options.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public synchronized String getStringOption(int key) {
        Object value = options.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** Where the engine would keep its own cache of the media; the stand-in keeps none. */
    public void setLocalPath(String path, int mode) {
    }

    @Override
    public void onPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onSeekComplete() {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public void onCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void onError(int what, int extra) {
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, extra);
        }
    }
}
