/*
 * Adapts a reflectively created MediaPlayer to the AbstractMediaPlayer interface, so code written
 * against that abstraction can drive it. Most calls forward straight to the wrapped player, while
 * the state queries swallow IllegalStateException and return false or 0. Player callbacks reach
 * the adapter's inherited notify methods through a PlayerListenerProxy, and a completion can
 * trigger a crash report read from player options. The lock guards creation and setDisplay
 * together with the released flag. Release and reset both close any MediaDataSource bridge and
 * register the proxy again.
 */
package com.ss.android.article.base.feature.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.article.common.leak.EventReporter;
import com.ss.ttm.player.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class TTMediaPlayerAdapter extends AbstractMediaPlayer {

    private MediaPlayer player;
    private PlayerListenerProxy listener;
    private String dataSourceUrl;
    /**
     * Held by the constructor and setDisplay, so setDisplay cannot reach the player while it is
     * being created.
     */
    private final Object lock = new Object();
    /**
     * Static, so one MediaInfo is shared by every adapter instance.
     */
    private static MediaInfo cachedMediaInfo;
    Context context;

    public MediaPlayer getPlayer() {
        return this.player;
    }

    public TTMediaPlayerAdapter(Context context) {
        synchronized(this.lock) {
            try {
                this.context = context;
                // TTMediaPlayer is created through its static factory via reflection
                Class mediaPlayerClass = Class.forName("com.ss.ttm.player.TTMediaPlayer");
                Method createMethod = mediaPlayerClass.getDeclaredMethod("create", Context.class);
                createMethod.setAccessible(true);
                this.player = (MediaPlayer)createMethod.invoke(null, context);
            } catch (Throwable e) {
                // The failure is only printed. The player then stays null, and no proxy is created
                // or registered below.
                e.printStackTrace();
            }
        }

        if (this.player != null) {
            this.listener = new TTMediaPlayerAdapter.PlayerListenerProxy(this);
            this.attachListeners();
        }
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        synchronized(lock) {
            // release sets this flag before releasing the player, so a later setDisplay skips the
            // released player.
            if (!released) {
                this.player.setDisplay(surfaceHolder);
            }
        }
    }

    @TargetApi(14)
    public void setSurface(Surface surface) {
        this.player.setSurface(surface);
    }

    public void setDataSource(Context context, Uri uri) {
        this.player.setDataSource(context, uri);
    }

    @TargetApi(14)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.player.setDataSource(context, uri, headers);
    }

    public void setDataSource(FileDescriptor fileDescriptor) {
    }

    public void setDataSource(String path) {
        this.dataSourceUrl = path;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
            this.player.setDataSource(uri.getPath());
        } else {
            this.player.setDataSource(path);
        }

    }

    private MediaDataSource mediaDataSource;

    /**
     * Bridges the IMediaDataSource interface to the platform MediaDataSource that the player
     * accepts, forwarding reads, size and close one to one.
     */
    @TargetApi(23)
    private static class MediaDataSourceAdapter extends MediaDataSource {
        private final IMediaDataSource source;

        public MediaDataSourceAdapter(IMediaDataSource source) {
            this.source = source;
        }

        public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            return this.source.readAt(position, buffer, offset, size);
        }

        public long getSize() throws IOException {
            return this.source.getSize();
        }

        public void close() throws IOException {
            this.source.close();
        }
    }

    @TargetApi(23)
    public void setDataSource(IMediaDataSource dataSource) {
        // Any earlier bridge is closed first, so only the newest one stays open.
        this.releaseDataSource();
        this.mediaDataSource = new TTMediaPlayerAdapter.MediaDataSourceAdapter(dataSource);
        this.player.setDataSource(this.mediaDataSource);
    }

    public String getDataSource() {
        return this.dataSourceUrl;
    }

    /**
     * A close failure is printed and swallowed. The field is cleared either way, so a second call
     * does nothing.
     */
    private void releaseDataSource() {
        if (this.mediaDataSource != null) {
            try {
                this.mediaDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.mediaDataSource = null;
        }

    }

    public void prepareAsync() {
        this.player.prepareAsync();
    }

    public void start() {
        this.player.start();
    }

    public void stop() {
        this.player.stop();
    }

    public void pause() {
        this.player.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.player.setScreenOnWhilePlaying(screenOn);
    }

    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    public int getVideoWidth() {
        return this.player.getVideoWidth();
    }

    public int getVideoHeight() {
        return this.player.getVideoHeight();
    }
    /**
     * Sample aspect ratio is reported as 1:1, matching the 1, 1 the proxy passes with each size
     * change.
     */
    public int getVideoSarNum() {
        return 1;
    }
    public int getVideoSarDen() {
        return 1;
    }
    /**
     * An IllegalStateException from the player is logged and reported as not playing.
     * getCurrentPosition and getDuration likewise fall back to 0.
     */
    public boolean isPlaying() {
        boolean playing = false;

        try {
            playing = this.player.isPlaying();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }

        return playing;
    }

    public void seekTo(long msec) {
        // The millisecond value is narrowed to int before reaching the player.
        this.player.seekTo((int)msec);
    }

    public long getCurrentPosition() {
        long currentPosition = 0L;

        try {
            currentPosition = this.player.getCurrentPosition();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }

        return currentPosition;
    }

    public long getDuration() {
        long duration = 0L;

        try {
            duration = this.player.getDuration();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }

        return duration;
    }

    private boolean released;

    public void release() {
        // Set first so setDisplay stops touching the player. After the player and data source are
        // released, the listeners are reset and the proxy is attached again.
        released = true;
        this.player.release();
        this.releaseDataSource();
        this.resetListeners();
        this.attachListeners();
    }

    /**
     * An IllegalStateException from the player's reset is logged, so the data source close and
     * listener re-registration below still run.
     */
    public void reset() {
        try {
            this.player.reset();
        } catch (IllegalStateException e) {
            DebugLog.printStackTrace(e);
        }

        this.releaseDataSource();
        this.resetListeners();
        this.attachListeners();
    }

    public void setLooping(boolean looping) {
        this.player.setLooping(looping);
    }

    public boolean isLooping() {
        return this.player.isLooping();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.player.setVolume(leftVolume, rightVolume);
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Built once with fixed decoder names rather than read from the player.
     */
    public MediaInfo getMediaInfo() {
        if (cachedMediaInfo == null) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.mVideoDecoder = "android";
            mediaInfo.mVideoDecoderImpl = "HW";
            mediaInfo.mAudioDecoder = "android";
            mediaInfo.mAudioDecoderImpl = "HW";
            cachedMediaInfo = mediaInfo;
        }

        return cachedMediaInfo;
    }

    public void setLogEnabled(boolean enable) {
    }

    public boolean isPlayable() {
        return true;
    }

    public void setWakeMode(Context context, int mode) {
        this.player.setWakeMode(context, mode);
    }

    public void setAudioStreamType(int streamtype) {
    }

    public void setKeepInBackground(boolean keepInBackground) {
    }

    /**
     * One proxy instance receives all eight kinds of player callback.
     */
    private void attachListeners() {
        this.player.setOnPreparedListener(this.listener);
        this.player.setOnBufferingUpdateListener(this.listener);
        this.player.setOnCompletionListener(this.listener);
        this.player.setOnSeekCompleteListener(this.listener);
        this.player.setOnVideoSizeChangedListener(this.listener);
        this.player.setOnErrorListener(this.listener);
        this.player.setOnInfoListener(this.listener);
        this.player.setOnLogListener(this.listener);
    }

    /**
     * Holds the adapter only weakly. Each callback forwards to the adapter's notify method only
     * while that reference is still set, and onInfo and onError report false otherwise.
     */
    private class PlayerListenerProxy implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnLogListener {
        public final WeakReference<TTMediaPlayerAdapter> playerRef;

        public PlayerListenerProxy(TTMediaPlayerAdapter player) {
            this.playerRef = new WeakReference(player);
        }

        public boolean onInfo(MediaPlayer tmp, int code, int info) {
            return playerRef.get() != null && TTMediaPlayerAdapter.this.notifyOnInfo(code, info);
        }

        public boolean onError(MediaPlayer tmp, int error, int extra) {
            return playerRef.get() != null && TTMediaPlayerAdapter.this.notifyOnError(error, extra);
        }

        public void onVideoSizeChanged(MediaPlayer tmp, int width, int height) {
            if (playerRef.get() != null) {
                TTMediaPlayerAdapter.this.notifyOnVideoSizeChanged(width, height, 1, 1);
            }
        }

        public void onSeekComplete(MediaPlayer tmp) {
            if (playerRef.get() != null) {
                TTMediaPlayerAdapter.this.notifyOnSeekComplete();
            }
        }

        public void onBufferingUpdate(MediaPlayer tmp, int percent) {
            if (playerRef.get() != null) {
                TTMediaPlayerAdapter.this.notifyOnBufferingUpdate(percent);
            }
        }

        public void onCompletion(MediaPlayer tmp) {
            if (playerRef.get() != null) {
                TTMediaPlayerAdapter.this.notifyOnCompletion();
                // After the completion is delivered, a nonzero int option 5000 on the reporting
                // player triggers reportCrash for that player.
                if (null != tmp && tmp.getIntOption(5000, 0) != 0) {
                    TTMediaPlayerAdapter.reportCrash(context, tmp);
                }
            }
        }

        public void onPrepared(MediaPlayer tmp) {
            if (playerRef.get() != null) {
                TTMediaPlayerAdapter.this.notifyOnPrepared();
            }
        }

        /**
         * Log callbacks are accepted and dropped.
         */
        public void onLogInfo(MediaPlayer mp, String info) {
        }
    }

    /**
     * Reads the player's string option 5001 and posts it as event "error_crash". It is keyed
     * "breakpad crash" when int option 26 (default 1) is 1, and "simple crash" otherwise. Any
     * exception while building or sending the event is swallowed.
     */
    public static void reportCrash(final Context context, final MediaPlayer player) {
        if (null != player) {
            try {
                StringBuilder sb = new StringBuilder();
                JSONObject jsonObject = new JSONObject();
                StringBuilder value = new StringBuilder();
                String getStackTrace = player.getStringOption(5001);
                final String errorType = "crash";
                String crashName = (player.getIntOption(26, 1) == 1) ? "breakpad crash" : "simple crash";
                jsonObject.put(crashName, getStackTrace);
                EventReporter.onEvent("error_" + errorType, jsonObject);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the player's long option 21, or 0 when no player was created.
     */
    public long getLongOption() {
        long value = 0L;
        if (this.player != null) {
            value = this.player.getLongOption(21, 0L);
        }

        return value;
    }
}
