/*
 * Stand-in, with no counterpart in the ijkplayer library: what IjkMediaPlayer and
 * AndroidMediaPlayer share here, an IMediaPlayer over StandInPlayback (no decoding, no output).
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

abstract class StandInMediaPlayer extends AbstractMediaPlayer implements StandInPlayback.Events {

    final StandInPlayback playback = new StandInPlayback(this);

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        String scheme = uri.getScheme();
        playback.setDataSource("file".equals(scheme) ? uri.getPath() : uri.toString());
    }

    @Override
    public void setDataSource(String path) {
        playback.setDataSource(path);
    }

    public String getDataSource() {
        return playback.getDataSource();
    }

    @Override
    public void prepareAsync() {
        playback.prepareAsync();
    }

    @Override
    public void start() {
        playback.start();
    }

    @Override
    public void stop() {
        playback.stop();
    }

    @Override
    public void pause() {
        playback.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return playback.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playback.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        playback.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return playback.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playback.getDuration();
    }

    @Override
    public void release() {
        playback.reset();
        resetListeners();
    }

    @Override
    public void reset() {
        playback.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setLooping(boolean looping) {
        playback.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return playback.isLooping();
    }

    @Override
    public void onPrepared() {
        notifyOnPrepared();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        notifyOnBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete() {
        notifyOnSeekComplete();
    }

    @Override
    public void onCompletion() {
        notifyOnCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        notifyOnError(what, extra);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        notifyOnVideoSizeChanged(width, height, 1, 1);
    }

    @Override
    public void onInfo(int what, int extra) {
        notifyOnInfo(what, extra);
    }
}
