/*
 * Plays a video from a URI on a SurfaceView through a MediaPlayer, which is created only once both
 * a URI and a live surface exist. currentState follows what the player has actually reached, while
 * targetState records what callers asked for. This lets start, pause and seekTo calls made before
 * preparation be stored and applied later by the prepared and surface callbacks. The package-level
 * listener classes write into the fields shared here (states, sizes, buffer percentage, pending
 * seek) and then forward to the listeners registered through the setters. A handler message loop
 * can pause playback or keep seeking back to one position.
 */
package com.ss.android.media.video.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.media.CameraPreviewCallback;

import java.io.IOException;

public class VideoView extends SurfaceView implements CallbackHandler.MessageCallback {
    String TAG = VideoView.class.getSimpleName();

    private Uri videoUri;
    /**
     * Duration cache, where -1 means unknown. It is reset on each openVideo and whenever
     * getDuration is called outside a playback state.
     */
    private int cachedDuration;

    private StartedListener startedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /**
     * Receives onPreviewStateChanged from start and pause, and onPreviewReady when playback
     * completes.
     */
    CameraPreviewCallback playStateListener;
    // all possible internal states
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * The two states differ while the player prepares. For example, start() during preparation
     * leaves the current state at PREPARING and the target state at PLAYING.
     */
    int currentState = STATE_IDLE;
    int targetState = STATE_IDLE;

    boolean canPause;

    boolean canSeekBack;

    boolean canSeekForward;

    // All the stuff we need for playing and showing a video
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    private Context context;
    private Handler handler = new CallbackHandler(this);

    public VideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Keeps the video's aspect ratio inside the measured box by shrinking one side. For a
            // 1920x1080 video in a 1080x1920 box, 1920*1920 > 1080*1080, so the height becomes
            // 1080*1080/1920 = 607. Without a known video size, the default sizes are used
            // unchanged.
            if (videoWidth * height > videoHeight * width) {
                height = videoHeight * width / videoWidth;
            } else if (videoWidth * height < videoHeight * width) {
                width = videoWidth * height / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    protected void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // The surface callbacks drive openVideo and release, so the view cannot play until its
        // surface has been created.
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // A new URI drops any pending seek from the previous video. openVideo proceeds now only if
        // the surface already exists; otherwise surfaceCreated opens the video.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new VideoSizeChangedListener(this);

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * A nonzero value means a seek is pending. PreparedListener and SurfaceCallback apply it once
     * playback is possible, and seekTo clears it after a successful seek.
     */
    int seekWhenPrepared;  // position to seek to once the player is prepared

    MediaPlayer.OnPreparedListener preparedInternalListener = new PreparedListener(this);
    private MediaPlayer.OnCompletionListener completionInternalListener = new CompletionListener(this);
    private MediaPlayer.OnErrorListener errorInternalListener = new ErrorListener(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingInternalListener = new BufferingUpdateListener(this);

    /**
     * Last buffering percentage, reset to 0 for every new player.
     */
    int bufferPercent;

    void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // The old player is released without clearing targetState. A start() issued before the
        // surface existed therefore still takes effect once the new player is prepared.
        releaseMediaPlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedInternalListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            cachedDuration = -1;
            mediaPlayer.setOnCompletionListener(completionInternalListener);
            mediaPlayer.setOnErrorListener(errorInternalListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingInternalListener);
            // The seek-complete listener is read only here, so a listener set later takes effect
            // at the next openVideo.
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // The state becomes PREPARING only after prepareAsync returns; preparation then
            // finishes in PreparedListener.
            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Logger.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // On failure, the error listener runs as if the player had reported
            // MEDIA_ERROR_UNKNOWN with extra 0, and mediaPlayer keeps whatever player was created
            // until the next release.
            errorInternalListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Logger.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorInternalListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (Exception ex) {
            Logger.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorInternalListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    public void setOnStartedListener(StartedListener l) {
        startedListener = l;
    }

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file
     * has been reached during playback.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs
     * during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPlayStateListener(CameraPreviewCallback l) {
        playStateListener = l;
    }

    /**
     * Register a callback to be invoked when the media file
     * is buffering video and initializing.
     *
     * @param l The callback that will be run
     */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        // The internal listener that sets bufferPercent keeps running before the caller's, and
        // this only takes effect at the next openVideo.
        final MediaPlayer.OnBufferingUpdateListener internal = new BufferingUpdateListener(this);
        final MediaPlayer.OnBufferingUpdateListener external = l;
        // Replaces the buffering listener with a wrapper that updates bufferPercent and then calls
        // l, which may be null.
        bufferingInternalListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                internal.onBufferingUpdate(mp, percent);
                if (external != null) {
                    external.onBufferingUpdate(mp, percent);
                }
            }
        };
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    /*
     * release the media player in any state
     */
    void releaseMediaPlayer(boolean clear_target_state) {
        if (mediaPlayer != null) {
            try {
                // Any throwable from detaching the display is ignored, so reset and release still
                // run.
                mediaPlayer.setDisplay(null);
            } catch (Throwable e) {
                // ignore
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            // openVideo passes false so that a requested start is kept; surface destruction and a
            // failed pause pass true.
            if (clear_target_state) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.d(TAG, "call onTouchEvent");
        // Touch and trackball events are never consumed, so they pass on to other handlers.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys always go to the default handling, and media keys are
        // handled here only once the player is in a playback state.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported) {
            // Headset hook and play/pause toggle playback, play only starts it, and stop or pause
            // only pause it. Each of these reports the key as consumed even when nothing changed.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    return true;
                }
                start();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void start() {
        // Without a prepared player only targetState changes, and playback begins later from
        // PreparedListener or SurfaceCallback.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (startedListener != null) {
                startedListener.onStarted(mediaPlayer);
            }
            if (playStateListener != null) {
                playStateListener.onPreviewStateChanged(true);
            }
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        pauseInternal(false);
    }

    /**
     * triggeredByProgress is passed on to onPreviewStateChanged: handler message 0 passes true,
     * and pause() passes false.
     */
    public void pauseInternal(boolean triggeredByProgress) {
        if (isInPlaybackState()) {
            // Pausing the player is skipped unless it is actually playing, but targetState still
            // becomes PAUSED, so a later preparation does not start playback.
            if (currentState == STATE_PLAYING && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    // On failure the player is released and the state cleared.
                    releaseMediaPlayer(true);
                    Logger.e(TAG, e.getMessage());
                    setKeepScreenOn(false);
                    return;
                }
                setKeepScreenOn(false);

                currentState = STATE_PAUSED;
                if (playStateListener != null) {
                    playStateListener.onPreviewStateChanged(triggeredByProgress);
                }
            }
        }
        targetState = STATE_PAUSED;
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            // Only positive durations are cached, so a 0 or -1 from the player is fetched again on
            // the next call.
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            cachedDuration = mediaPlayer.getDuration();
            return cachedDuration;
        }
        cachedDuration = -1;
        return cachedDuration;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        // Outside a playback state, or when the player rejects the seek with
        // IllegalStateException, the position is kept in seekWhenPrepared for later.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                seekWhenPrepared = msec;
                return;
            }
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * Prepared, playing, paused and completed count as playback states. Error, idle and preparing
     * do not, and neither does a null player.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING);
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 pauses with triggeredByProgress set to true. Message 1 seeks to arg1 and
        // reposts itself after arg2 ms while the video is playing; for example, arg1 2000 and arg2
        // 500 jump back to 2000 ms every 500 ms until playback stops.
        switch (msg.what) {
            case 0:
                pauseInternal(true);
                break;
            case 1:
                if (isPlaying()) {
                    seekTo(msg.arg1);
                    handler.sendMessageDelayed(handler.obtainMessage(1, msg.arg1, msg.arg2), msg.arg2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from start() right after the player starts, with the view's MediaPlayer.
     */
    public interface StartedListener {
        public void onStarted(MediaPlayer mediaPlayer);
    }
}
