package com.ss.android.article.base.feature.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.List;

/**
 * 视频播放控制器
 *
 */
public interface IVideoController {

    /**
     * Entry point for controlling video playback in lists and detail pages.
     */
    Context getContext();
    long getCurrentPosition();
    boolean isPlayerPlaying();
    
    IMediaLayout getMediaLayout();
    
    Object getBindTag();
    void setContainerListener(VideoController.ContainerListener containerListener);
    
    public String getEventCategory();
    void setPlayerCallback(VideoController.PlayerCallback callback);
	
	void setVideoStateListener(VideoController.VideoStateListener stateListener);
	
	void addStatusListener(VideoStatusListener statusListener);
	
	boolean onBackPressed(Activity activity);
	
	boolean isCompleted();
	void releaseMedia();
	
	void setVisibilityListener(VisibilityListener listener);

	void setScaleListener(VideoController.VideoScaleListener listener);

	/**
	 * The log_pb of the page that plays, sent with the video's events when the article has none.
	 */
	void setLogPb(String logPb);
	void exitFullscreen();

	/**
	 * Both queries report recent state changes, so callers can react to something that just
	 * happened.
	 */
	boolean isJustEnteredFullscreen();
	boolean isJustExitedFullscreen();
	
	/**
	 * Starts playback for a list cell; the return value tells whether playback began.
	 */
	public boolean playFromCell(CellRef cellRef, int defaultOrien,
			int position, View view, boolean landscapeVideo, VideoController.PlayOptions playOptions);
	
	/**
	 * Starts playback from explicit fields; mDefaultPosition is the start position and autoplay
	 * controls the first start.
	 */
	public boolean playWithDefaults(String videoId, String posterUrl, String title,
                                    long duration, Article article, String categoryName, int orientation,
                                    int size, int defaultClarity, List<String> urls,
                                    long mDefaultPosition, String refer, boolean autoplay,
                                    String thumbUrl, ViewGroup mediaParent,
                                    VideoController.PlayOptions playOptions);
	
	/**
	 * removeSelf tells whether the player view is also removed from its parent.
	 */
	void dismiss(boolean removeSelf);

	/**
	 * Hides the count-down tip of the next video to auto play.
	 */
	void dismissAutoPlayTip();
	
	public void resumeMedia(View dialogWrapper);

	void continuePlay(boolean autoPlay);
	
	public void onDetach();
	
	public void setAdUrl(String url);
	
	public boolean isMediaShown();

	void refreshPlayerPosition(boolean refresh);
	
	public String getVideoKey();
	

	public int getMediaViewHeight();

    /**
     * isClick tells a user tap apart from a resume started by the program.
     */
    public void resumeVideo(boolean isClick);


    public void pauseAtList();


    void handleOrientationChanged(int orientation);

    Article getArticle();

    String getCategoryName();

    long getGroupId();

    boolean isFullScreen();

    boolean isLoading();

    /** Whether the player plays on a detail page rather than in a list (the feed). */
    boolean isInDetail();

    /** Whether the player plays in a list (the feed) rather than on a detail page. */
    boolean isListPlay();

    /** A video of the list (the feed) is held by the player now. */
    boolean isPlayingInList();

    boolean isPaused();

    /** Paused by pauseAtList and waiting for continuePlay. */
    boolean isPausedAtList();

    /** Set while a cell resizes the inline player; the player's position waits for it. */
    void setSizeChanging(boolean sizeChanging);

    /** The main activity's tab that is shown. */
    void setTabPosition(int tabPosition);

    boolean isIdle();

    /** Nothing plays, prepares or waits paused: the same as isIdle. */
    boolean isPlaybackIdle();

    /** The opposite of isIdle. */
    boolean isBusy();

    void pauseVideo();

    int getPlayPercent();

    /**
     * Style options that mirror the values of IMediaLayout.CtrlFlag.
     */
    public static enum VideoControllerStyle {
		Style_hideCloseBtn, Style_alwaysShowBackBtn, Style_alwaysShowMediaView, Style_fixedSize, Style_hideBackBtn; 
	}
}
