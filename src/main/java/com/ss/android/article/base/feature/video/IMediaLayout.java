package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.image.model.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * Player view contract: controls, title, progress, cover, attachment, clarity and playback-state
 * display.
 */
public interface IMediaLayout {

	void recycle();
	void setControlStyle(boolean hideCloseBtn, EnumSet<CtrlFlag> ctrlFlag);

	void onStop();
	void hideControls();
	View getSurfaceView();
	
	/**
	 * Compares the given width with the layout's own range check.
	 */
	boolean isInRange(int liteWidth);
	
	void setSize(int width, int height);
    
	View getTitleBar();
	void setShowTitle(boolean show);
	void hideTitle();
	void showTitle();
	boolean isTitleShown();
	void setTitle(String title);
	
	boolean isProgressShown();
	/**
	 * The second flag tells whether the failure is network related.
	 */
	void setProgressVisible(boolean visible, boolean isnInternet);
	void setProgressMode(int mode);
	void setPosition(int screenPosition);
	void setDuration(int duration);
	void setProgress(long timeMs);
	int getProgress();
	
	View getCoverView();
	public void setPoster(ImageInfo imageInfo);
	void setTag(Object tag);
	public void setShowAnimation(boolean showAnimation);
	
	void onOrientationChanged(int orientation);
	void showControls();
	View getControllerView();
	void setSpeed(int speed);
	public void setRetryEnabled(boolean enable);
	
	public void showLoading();
	
	void init();
	
	boolean isMediaShown();
	View getMediaView();
	int getVideoWidth();
	int getDuration();
	void setDummySeek(boolean dummySeek);
	void seekTo(long timeMs);
	void pauseToSeek();
	
    public void updateProgress(long time, long duration);
	
	void reset();
	
	public void attachTo(ViewGroup container);
	public void detachFrom(ViewGroup container);
	/**
	 * resetParams controls whether the layout params are reset when attaching.
	 */
	public void attachTo(final ViewGroup container, boolean resetParams);
	/**
	 * Adds the option to animate the attach.
	 */
	public void attachTo(final ViewGroup container, boolean resetParams, boolean animate);
	
	void setFullScreenFlag(boolean fullFlag);

	void setSoundEnabled(boolean enabled);
	
	public void setCoverSize(int width, int height);
	
	public void setOrientation(int orientation);
	
	public void setControlsVisible(boolean visible);

	public void setPlaybackControl(PlaybackControl pc);

	void setNavButtonsEnabled(boolean preEnabled, boolean nextEnabled);
	public void setRelatedListener(VideoControls.VideoControlCallback callback);
	
	public void setMargins(int topMargin, int bottomMargin);
	
	/**
	 * Decides if the given list item may start playing on its own.
	 */
	public boolean shouldAutoPlay(AutoPlayCoordinator.AutoPlayItem item);
	
	public void setPlayerVisible(boolean visible, boolean isnInternet);
	void updateLayout();
	void showTrafficTip(WeakReference<Context> weakContext, TrafficInfo ti, long duration);
	boolean canShowTip(Context context, int level);
	void onError();
	void onPrepare();
	void onProgressChanged();
	void onComplete();
	void setPlayState(boolean play, boolean visible);
	void setCoverImage(ImageInfo image);
	void setPlayState(boolean play, boolean visible, boolean forceUpdate);
	/**
	 * Checks the auto-play rules against fullscreen state, auto-pause and position limits.
	 */
	boolean canAutoPlay(Context context, boolean isFullScreen, boolean autopause,
			long playPosition, long durationForAutoPause);
	public View getLayoutView();
	public FrameLayout.LayoutParams getLayoutParams2();
	public void setLayoutParams2(FrameLayout.LayoutParams layoutParams2);
	boolean isLandscape();
	
	int getLayoutMode();
	void addClarityView(ClarityInfo claritylist, View view);
	
	ClarityInfo getClarityInfo();
	
	void setLoop(boolean loop);
	
	boolean isShowing();
	
	boolean isLocked();
	
	boolean isPlayable();
	
	boolean isBuffering();
	
	boolean isFinished();
	
	void setBufferProgress(int percent);
	
	void setClarityList(String selectedClarity, SparseArray<ClarityInfo> urls);
	
	/**
	 * Sets play button and visibility flags together in one call, including looping.
	 */
	void setPlayStateFlags(boolean showPlay, boolean visible2, boolean showPlay2, boolean isLoop);

    public void clearState();

    public void dismiss();

    void onDestroy();

    void release();
    
    /**
     * Options passed to setControlStyle to change which controls are shown.
     */
    public static enum CtrlFlag {
		hideCloseBtn, alwaysShowBackBtn, alwaysShowMediaView, fixedSize, hideBackBtn; 
	}
	
    public void onBufferingEnd();
	
}
