package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.ss.android.article.base.feature.model.Article;

/**
 * What the player's overlay (IMediaLayout) asks of the controller that plays: its surfaces, the
 * clicks and gestures on its controls, and the state it shows.
 */
public interface PlaybackControl {

    Article getArticle();

    void onSurfaceCreated(IMediaLayout layout, SurfaceHolder holder);

    void onSurfaceDestroyed(IMediaLayout layout, SurfaceHolder holder);

    void onTextureCreated(IMediaLayout layout, Surface surface);

    void onTextureDestroyed(IMediaLayout layout, Surface surface);

    void handlePlayClick(IMediaLayout layout, View view);

    void handleRetryClick(IMediaLayout layout, View view);

    void handleBackClick(IMediaLayout layout, View view);

    /** The player's back text (OptionClickListener). */
    void onOptionClick(IMediaLayout layout, View view);

    void handleCloseClick(IMediaLayout layout, View view);

    void handleFullScreenClick(IMediaLayout layout, View view);

    void handleFullscreenBackClick(IMediaLayout layout, View view);

    void handleScreenClick(IMediaLayout layout, View view, boolean showControls, boolean animate);

    void toggleFullScreen(IMediaLayout layout, View view, boolean reverse, boolean byGravity);

    void exitFullScreen(IMediaLayout layout, View view, boolean byGravity);

    void onStartTrackingTouch(IMediaLayout layout, SeekBar seekBar);

    void onStopTrackingTouch(IMediaLayout layout, SeekBar seekBar);

    void onProgressChanged(IMediaLayout layout, SeekBar seekBar, int progress, boolean fromUser);

    void handleSeekGesture(float distance, int range, boolean forward, boolean fromUser);

    void handleSeekGestureEnd();

    void handleVolumeGesture(float distance, boolean up, int percent);

    void handleOrientationChanged(int orientation);

    void applyOrientation(int orientation);

    void switchClarity();

    void onTrafficContinue();

    void setMute(boolean mute);

    void handleShareClick();

    void handleMoreClick();

    /** A fullscreen menu button: "share" or "more". */
    void onMenuAction(String action);

    /** The player's more button (ReloadClickListener). */
    void onReload();

    /** The end screen's share button (ContinueClickListener). */
    void onContinue();

    void handleShareItemClick(int item);

    void handleShareChannelClick(String channel);

    void handleReplayClick();

    void handleAvatarClick(View view);

    /** The related video shown on the finish cover was tapped; the view holds it as its tag. */
    void onRelatedClick(View view);

    boolean handleFollowClick();

    void handleAdClick();

    void reportFeedAutoPlayClick();

    void dispatchPlayEvent(int what, int extra, boolean flag);

    void setDanmakuVisible(boolean visible);

    void setDanmakuEnabled(boolean enabled);

    /** The layout entered or left fullscreen. */
    void setFullScreen(boolean fullscreen);

    void pauseAtList();

    void dismiss(boolean force);

    void releasePlayer();

    void setAdUrl(String adUrl);

    void setPlayerCallback(VideoController.PlayerCallback callback);

    void setVisibilityListener(VisibilityListener listener);

    void setVideoStateListener(VideoController.VideoStateListener listener);

    Context getContext();

    String getVideoKey();

    long getCurrentPosition();

    String getEventCategory();

    VideoEventReporter getStatsReporter();

    int getMediaViewHeight();

    Object getBindTag();

    boolean isFullScreen();

    boolean isLoading();

    /** Whether the player plays in a list (the feed) rather than on a detail page. */
    boolean isListPlayer();

    /** The same as isListPlayer. */
    boolean isListPlay();

    boolean isPaused();

    boolean isCompleted();

    boolean isJustExitedFullscreen();

    boolean isJustEnteredFullscreen();

    boolean isPlayerStarted();

    boolean isPlayerStopped();

    boolean isPausedByUser();

    boolean isRenderStarted();

    /** A video is loaded and not finished: prepared, playing or paused. */
    boolean isPrepared();

    boolean isLandscape();

    boolean isImmersiveMode();

    boolean isLocalPlay();

    boolean isAd();
}
