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
 * display. MediaViewLayout implements it; VideoController drives it.
 */
public interface IMediaLayout {

    void updateConfig(boolean isDetailMode, EnumSet<IMediaLayout.CtrlFlag> ctrlFlags);
    /** The player moves from the feed into the detail page, which shows its detail controls. */
    void onEnterDetail();
    /** The detail page holding the player is shown and laid out. */
    void onDetailShown();
    void setFollowVisibility(int visibility);
    boolean isDetailModeEnabled();
    /** The danmaku bar under the video shows: the user keeps danmaku on. */
    boolean shouldShowTopBar();
    void setFullscreenButtonVisible(boolean visible);
    boolean isShown();
    void setAdGoDetailVisible(boolean visible);
    void setNightMode(boolean isNightMode);
    void setPlayerCallback(PlaybackControl playerCallback);
    boolean showVolumeDialog(Context context, int volume);
    void showToolBarDefault();
    void showToolBarDelayed(long delay);
    /**
     * The controls hide after the usual time, and the player takes the device's turns again,
     * which cancelAutoHide stopped.
     */
    void autoHideControls();
    void autoHideControlsDelayed(long delay);
    void cancelToolBarHide();
    void updateSurfaceSize(boolean force);
    void setLayoutSize(int width, int height);
    boolean isSizeAnimating();
    View getSurfaceView();
    void setSurfaceVisibility(int visibility);
    void setVideoContainerSize(int width, int height);
    void setPlayIcon(boolean play);
    void setTitle(String title);
    int getContainerHeight();
    int getDanmuEditHeight();
    void resetViewState();
    /** Clears what a play left on the layout: the finish cover, the related video and the dialogs. */
    void reset();
    void setSoundVisible(boolean visible);

    /** Zeroes the seek, bottom and buffer bars and the time texts. */
    void resetProgress();
    void setVideoAspect(int width, int height);
    void setProgress(int progress);
    void setProgressHidden(boolean progressHidden);
    void setSecondaryProgress(int progress);
    void setTime(long current, long duration);
    void setPlayTime(long current);
    void showMediaView(ViewGroup parent);
    void showLoading();
    void dismissLoading();
    void removeMediaView();
    void changeMediaView(ViewGroup parent);
    void setControlsVisible(boolean visible);
    void showRetry();
    void releaseMediaPlayer();
    boolean isFullScreen();
    void setCoverImage(ImageInfo imageInfo);
    void hideCoverImage();
    void onOrientationChanged(int orientation);
    void enterFullScreen(ViewGroup parent, boolean resetPlayIcon, boolean hideFinishShare);
    void exitFullScreen(ViewGroup parent, boolean resetPlayIcon);
    void showToolBar(boolean showPlayBtn, boolean onlyShowPlayBtn, boolean isPlaying);
    void showToolBarWithFlags(boolean showPlayBtn, boolean isPlaying);
    void hideToolBar(boolean showProgress, boolean hideBackBtn);
    boolean isSecondaryAhead(int progress);
    void setTitleVisible(boolean visible);
    void setTitleMode(int titleMode);

    /**
     * The video_style of the playing cell.
     */
    void setVideoStyle(int videoStyle);

    /**
     * The mode the controller chose for this play (VideoController.shouldUseLandscape).
     */
    void setLandscapeMode();
    void setPortraitMode();
    void showRelatedVideo(Object related);
    boolean isSurfaceReady();
    void setVisibilityState(int visibility);
    void markToolBarShown();
    View getContainerView();
    void showCover(ImageInfo imageInfo);
    View getCoverView();
    void hideCover();
    int getVisibilityState();
    void setLayoutParams(FrameLayout.LayoutParams layoutParams);
    boolean showProgressDialog(Context context, boolean forward, boolean canceled, long current, long duration);
    void showTrafficTip(WeakReference<Context> contextRef, TrafficInfo trafficInfo, long position);
    void hideTrafficTip();
    boolean isTrafficTipShown();
    void setNoSoundTipVisible(boolean visible);
    boolean dismissVolumeDialog();
    boolean dismissDurationDialog();
    void clearDialogs();
    void onDetachedFromWindow();
    void cancelAutoHide();
    void keepToolBar();
    FrameLayout.LayoutParams getFrameLayoutParams();
    void setTitleTextSize(int size);
    /** The player's look for the playing cell's video style: its title size in sp. */
    void setLayoutStyle(int style);
    void setClarityList(String selectedLabel, SparseArray<ClarityInfo> clarities);
    void clearClarityList();
    void selectClarity(ClarityInfo clarityInfo, View clickedView);
    void autoSelectClarity();
    int getClarityCount();
    ClarityInfo getCurrentClarity();
    boolean showAutoPlayNext(AutoPlayCoordinator.AutoPlayItem autoPlayItem);
    View getDanmakuView();
    void setNavButtonsEnabled(boolean preEnabled, boolean nextEnabled);
    void setRelatedListener(VideoControls.VideoControlCallback callback);
    void updateDanmaku(boolean keepCurrentHeight, boolean showEdit, boolean notifyShown, boolean resetLabel);
    void toggleDanmaku();
    /** The danmaku input under the player has closed. */
    void onInputClosed();
    View getDanmuEditView();
    /** The danmaku input block, which takes the page's danmaku state (DanmakuService.bindState). */
    View getDanmakuContainer();
    boolean isDanmuAnimating();
    View getDanmakuLikeFrame();
    boolean isDanmakuRequiresLogin();
    void turnOnDanmaku();

    /**
     * Options passed to updateConfig to change which controls are shown.
     */
    public static enum CtrlFlag {
		hideCloseBtn, alwaysShowBackBtn, alwaysShowMediaView, fixedSize, hideBackBtn; 
	}
}
