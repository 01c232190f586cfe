/*
 * Drives one video player that feed cells and detail pages share. It picks a play source, swaps
 * MediaPlayerWrapper instances, reacts to the player's handler messages, keeps the IMediaLayout
 * controls in step and sends the play, pause, break and over statistics. A play starts in
 * playFromCell, playDetailVideo, playVideoWithInfo or tryPlay. The url comes directly or from a
 * fetch whose reply lands in handleMsg, and playVideoUrl sets the data source. Work that needs a
 * drawing surface goes through postWhenReady and runs from the surface callbacks. releaseMediaFull
 * ends a play and resets the per-play fields so the next play starts clean.
 */
package com.ss.android.article.base.feature.video;

import android.app.Activity;
import com.ss.android.common.app.AbsActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.JsonUtil;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.widget.PlaceholderView;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.activity.NewVideoDetailActivity;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;
import com.ss.android.article.base.feature.video.monitor.PlayUrlMonitor;
import com.ss.android.article.base.feature.video.preload.PreloadManager;
import com.ss.android.article.base.danmaku.DanmakuLayer;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.utils.CategoryLogUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceCompat;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.ui.SystemUiUtils;
import com.ss.android.common.util.VideoUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.player.MediaPlayerWrapper;
import com.ralvotix.proxyserver.ProxyServer;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three roles: the handler callback for player and fetch messages, the public
 * controller API, and the PlaybackControl callbacks the layout calls for taps, gestures and
 * surface events. A controller is built per host through the constructors, or taken from
 * getInstance, which has no context until bindContext supplies one.
 */
public class VideoController implements WeakHandler.IHandler, IVideoController, PlaybackControl {
    /**
     * Process-wide controller made by getInstance. It has no context, container or layout until
     * bindContext is called.
     */
    private static VideoController sInstance;
    /**
     * Latest play-url reply. Its videoInfo feeds the clarity list, the backup urls handed to the
     * proxy, and the single backup url offered for one retry.
     */
    private PlayUrlResponse mPlayInfo;
    /**
     * Set on entering fullscreen from shouldUseLandscape and cleared on exit and on release;
     * isLandscape reads it back.
     */
    private boolean mIsLandscape;
    /**
     * Url actually given to the player, which resolvePlayUrl may have replaced with a loopback
     * proxy url. The seek-buffering log reports it.
     */
    private String mVideoUrl;
    /**
     * Position in ms picked by the seek bar or by a finished seek gesture. onStopTrackingTouch
     * seeks to it and measures the drag against mDragStartPosition.
     */
    private long mDragTargetPosition;
    /**
     * Cell view that the feed player floats over. refreshPlayerPosition releases the feed player
     * once this view has been collected.
     */
    private WeakReference<View> mAnchorView;
    /**
     * The bound cell's article. getBindTag hides it while fullscreen, and releaseMediaFull clears
     * it.
     */
    private Object mTag;
    /**
     * Told by releaseMediaFull, in detail mode only, whether the user closed the player. Held
     * weakly so the page can be collected.
     */
    private WeakReference<CloseListener> mReleaseListenerRef;
    /**
     * Told the new fullscreen state after each enter or exit, so the host can show or hide its own
     * toolbar.
     */
    private WeakReference<VisibilityListener> mFullscreenListenerRef;
    /**
     * Hears completion, play events, the percent threshold and release. releaseMediaFull drops it,
     * so a host sets it again for each play.
     */
    private WeakReference<ContainerListener> mContainerListenerRef;
    /**
     * Told about fullscreen changes and container resizes through dispatchScaleChanged.
     */
    private WeakReference<VideoScaleListener> mScaleListenerRef;
    /**
     * Fallback log_pb for logV3Event when the article carries none.
     */
    private String mLogPb;
    /**
     * Copied from PlayOptions.mute in tryPlay. startVideo mutes only the first start of a play
     * when it is set.
     */
    private boolean mMuteOnStart;
    /**
     * While the host animates the player's size, refreshPlayerPosition defers placement instead of
     * measuring mid-change.
     */
    private boolean mIsSizeChanging;
    private int mTabPosition;
    private WeakReference<VideoStateListener> mStateListenerRef;
    private WeakReference<PlayerCallback> mCallbackRef;
    /**
     * Position in ms for the next start; -1 means start from the beginning. startVideo consumes it
     * and sets it back to -1, so a value applies to only one start.
     */
    private long mSeekPosition;
    /**
     * Actions waiting for a surface, filled by postWhenReady and drained by runPendingActions. The
     * list is created on first use.
     */
    private ArrayList<Runnable> mPendingActions;
    /**
     * Play percent at which the clarity last changed, logged as clarity_change_time. Errors and
     * release reset it to 0.
     */
    private int mClarityChangeTime;
    /**
     * mIsRelatedVideo, mIsRelatedStream and mIsSlipAutoPlay come from PlayOptions and change the
     * event labels. getPlayLabel adds _auto for related or slip plays, and getClickLabel adds
     * _stream_related_video when both related flags are set.
     */
    private boolean mIsRelatedVideo;
    private boolean mIsRelatedStream;
    private boolean mIsSlipAutoPlay;
    /**
     * Which follow-button window showed last: 1 start, 2 middle or 3 end. It is sent as show_stage
     * with follow events.
     */
    private int mFollowShowStage;
    /**
     * Coordinator of the related-video auto-play chain, kept only for related plays. Release
     * breaks the chain through it, and fullscreen events read their auto-play params from it.
     */
    private WeakReference<AutoPlayCoordinator> mFullscreenHostRef;
    /**
     * Container the layout moves into for fullscreen; mContainer is the one it returns to. Both
     * start as the same view, but playDetailVideo replaces only mContainer.
     */
    private ViewGroup mContainerGroup;
    private WeakReference<PlayTimeListener> mPlayTimeListenerRef;
    /**
     * Stops runPendingActions from running again from inside one of its own actions.
     */
    private boolean mIsRunningPending;
    /**
     * Event label the detail page hands in. In detail mode getClickLabel uses it as the whole
     * label, and getEventCategory uses it without its click_ prefix.
     */
    private String mFromCategory;
    private String mAdUrl;
    /**
     * Danmaku layer registered as a status listener. It is null when no DanmakuService is
     * registered.
     */
    private DanmakuLayer mDanmakuController;
    /**
     * Sends playback status (play, pause, seek, progress, prepared, complete, release) to
     * registered listeners such as the danmaku layer.
     */
    private VideoStatusDispatcher mPlayerStatsTracker;
    /**
     * Positive only for ad videos. It gates every embeded_ad event and the ad detail button.
     */
    long mAdId;
    JSONObject mAdLogExtras;
    /**
     * Key of the current video: the video id, or a local video id from PlayOptions. Progress-cache
     * entries and proxy cache keys are stored under it.
     */
    String mVideoKey;
    IMediaLayout mMediaLayout;
    MediaPlayerWrapper mMediaPlayer;
    /**
     * Set by the completion message and cleared when a play starts. While it is set, release
     * neither saves a position nor sends break events.
     */
    boolean mIsPlaybackCompleted;
    VideoEventReporter mStatsReporter;
    VideoStatistics mPlayLogger;
    /**
     * Clarity list of the current source. It is null between plays and after pauseAtList, which
     * makes tryAutoPlay and onTrafficContinue do nothing.
     */
    TrafficInfo mVideoSource;
    public String mLocalVideoInfo;
    /**
     * Last position and duration in ms, from player messages 109 and 108. The duration is -1 from
     * the play call until the player reports it, and 0 after release.
     */
    long mCurrentPosition;
    long mDuration;
    boolean mIsTimeTaskRunning;
    private String mLogExtra;
    Article mArticle;
    private String mCategoryName;
    private int mVideoSourceType;
    /**
     * The player replaced last. The next replacement releases it, so at most two players are held
     * at once.
     */
    private MediaPlayerWrapper mPreviousPlayer;
    /**
     * Play-url fetch for the current video; pauseAtList and release cancel it.
     */
    private GetPlayUrlThread mPreloadTask;
    /**
     * When set, updateProgress and screen taps are ignored, and playVideoUrl uses its finished
     * layout, which hides the progress bar, toolbar and title.
     */
    public boolean mIsFinished = false;
    /**
     * Delivers player and fetch messages to handleMsg. Each new player gets a fresh handler, and
     * the posted runnables are queued on the one current at posting time.
     */
    WeakHandler mHandler = new WeakHandler(this);
    /**
     * Routes http urls through the local proxy in resolvePlayUrl. It is set per play from the
     * article's preloading state or the proxy setting, and cleared for direct urls and backup
     * retries.
     */
    private boolean mUseProxy = false;
    private boolean mIsFullScreen = false;
    /**
     * Set by the player error message. Case 302 of handleMsg then tries a backup url or releases,
     * instead of treating the end as a normal finish.
     */
    private boolean mIsError = false;
    /**
     * Set by the back button just before releasing. releaseMediaFull passes it to
     * CloseListener.onClose and clears it.
     */
    private boolean mIsUserClosed = false;
    /**
     * Set when the player reports its first frame. getRetryUrl offers a backup url only before
     * this.
     */
    boolean mIsFirstFrameRendered = false;
    /**
     * MediaPlayer's rendering-start info code 3 exists from API 17, so older systems start their
     * timers on message 305 instead.
     */
    private boolean mIsApi17Plus = false;
    /**
     * Reset to 0 on the first frame. playVideoUrl tells PlayUrlMonitor whether it is above 0.
     */
    int mPlayCount = 0;
    /**
     * Limits the buffer-start log to once per play. A seek into unbuffered range clears it.
     */
    private boolean mIsStartedReported = false;
    /**
     * Play time in ms. mPlayStartTime is when the current running stretch began, or 0 while
     * nothing runs. Each pause, stall, seek, tap report or end adds now minus it to mPlayTime.
     * Example: started at 10,000 and buffering at 13,500 adds 3,500.
     */
    long mPlayTime = 0L;
    private long mPlayStartTime = 0L;
    /**
     * Reused buffer for the anchor's x and y relative to the content root.
     */
    private int[] mLocation = new int[2];
    private boolean mIsDismissing = false;
    /**
     * When fullscreen was last left. isJustExitedFullscreen compares the clock against it.
     */
    private long mLastDismissTime = 0L;
    /**
     * Position a fullscreen seek gesture has dragged to, kept within 0..duration.
     */
    private long mDragPosition = 0L;
    /**
     * Set when the fullscreen button starts a switch, so sensor orientation changes are ignored
     * meanwhile. applyOrientation clears it for any orientation other than 0 or 8.
     */
    private boolean mIsFullscreenSwitching = false;
    /**
     * Video size from the selected clarity or from PlayOptions. playDetailVideo gives it back to
     * the layout when it continues an existing play.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set by pauseAtList and cleared by each new play, continue or release.
     */
    private boolean mIsPausedAtList = false;
    /**
     * When set, the next surface callback pauses instead of running queued actions.
     * playDetailVideo sets it for a finished video it continues without auto-play.
     */
    private boolean mResumeFromSurface = false;
    private boolean mIsDetached = false;
    private long mLastFullscreenTime = 0L;
    private boolean mAutoFullscreen = false;
    /**
     * Per-play id from updatePlayId, handed to each new statistics logger.
     */
    private String mPlayId = "";
    private boolean mIsRestoring = false;
    /**
     * mSurfaceReady means a surface exists; mSurfaceAttached means it was given to the current
     * player. Destroy callbacks clear both, and new plays, continues and clarity switches clear
     * them too, so the next surface callback attaches again.
     */
    private boolean mSurfaceReady = false;
    private boolean mSurfaceAttached = false;
    /**
     * Pairs registerNetworkReceiver with unregisterNetworkReceiver so each runs at most once per
     * play.
     */
    private boolean mIsReceiverRegistered = false;
    /**
     * Group id of the article played last, recorded at release.
     */
    private long mLastVideoId = 0L;
    private boolean mIsAutoPlay = false;
    /**
     * Seek-bar position when a drag began. onStopTrackingTouch uses it for the signed drag
     * distance.
     */
    private long mDragStartPosition = 0L;
    /**
     * Set when the user taps an auto-playing feed video. Over events then use feed_back_play_over
     * instead of feed_play_over, and click-labelled over events are sent too.
     */
    private boolean mIsPlayedOnce = false;
    /**
     * Backup-url retries used in this play; getRetryUrl allows one.
     */
    private int mRetryIndex = 0;
    /**
     * A horizontal-cover detail play. The toolbar is hidden without the title, there is no
     * fullscreen button, and the width becomes the screen width.
     */
    private boolean mIsHorizontalCover = false;
    private boolean mIsPlayingFlag = false;
    /**
     * Definition of the clarity playing now, logged as clarity_actual.
     */
    private String mClarity = "";
    /**
     * Counts buffer stalls in this play; at the third the layout picks a clarity by itself.
     * mIsBufferingStarted starts true so the first stall counts. A seek sets it false, so the
     * stall the seek causes only re-arms it.
     */
    private int mBufferingCount = 0;
    private boolean mIsBufferingStarted = true;
    /**
     * After a follow tap, updateFollowButton stops showing the button for this play. Release and
     * new plays clear it.
     */
    private volatile boolean mIsSubscribing = false;
    /**
     * Read once from the video media follow setting at construction; when false the follow button
     * never shows.
     */
    private boolean mSupportsFollow = false;
    /**
     * Set once the traffic cover is shown, so the next tryAutoPlay lets playback go on instead of
     * showing the cover again. Release clears it.
     */
    private boolean mIsRetryingPlayback = false;
    /**
     * Posted by refreshPlayerPosition to place the player again later.
     */
    private Runnable mUpdateMarginRunnable = new UpdatePositionRunnable(this);
    /**
     * Registered on the application context while a video plays, and removed on pause at list,
     * detach and release.
     */
    private final BroadcastReceiver mNetworkReceiver = new NetworkChangeReceiver(this);
    /**
     * Posted after a new play when the delay-task switch is on. It is removed once the first frame
     * renders, on pause at list and on release.
     */
    private Runnable mDelayedStartRunnable = new DelayedTaskRunnable(this);
    /**
     * Posted by startUpdateTimeTask with an 800 ms delay and removed by stopUpdateTimeTask.
     */
    private Runnable mUpdateTimeRunnable = new UpdateTimeRunnable(this);
    /**
     * Held weakly so the controller never keeps an activity alive; hasContext guards most entry
     * points.
     */
    WeakReference<Context> mContextRef;
    private ViewGroup mContainer;
    /**
     * True for the list player and false on the detail page. Several isX methods return it
     * directly, and the event labels switch between feed_ and detail_ on it.
     */
    public boolean mIsFeedMode;

    /**
     * Used only by getInstance. Context, container and layout stay unset, so hasContext is false
     * until bindContext.
     */
    private VideoController() {
        initFields();
    }

    /**
     * Builds a controller tied to one context and container. A null style set passes through
     * convertStyles as null flags.
     */
    public VideoController(Context context, ViewGroup container, boolean isFeedMode,
                           EnumSet<IVideoController.VideoControllerStyle> videoControllerStyles) {
        initFields();
        this.mContextRef = new WeakReference<>(context);
        this.mContainer = container;
        this.mIsFeedMode = isFeedMode;
        initView(context, container, isFeedMode, videoControllerStyles);
    }

    /**
     * Creates the shared instance lazily under the class lock, checking again inside the lock so
     * two threads never both build one.
     */
    public static VideoController getInstance() {
        if (sInstance == null) {
            synchronized (VideoController.class) {
                if (sInstance == null) {
                    sInstance = new VideoController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops the shared instance; the next getInstance builds a new one without a context.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    public VideoController(Context context, ViewGroup container, boolean isFeedMode) {
        this(context, container, isFeedMode, null);
    }

    /**
     * Setup shared by both constructors: a player bound to mHandler, a reporter on the application
     * context, the status dispatcher and the follow-UI flag. The API 17 check decides where the
     * first frame is handled.
     */
    private void initFields() {
        this.mIsApi17Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        this.mMediaPlayer = new MediaPlayerWrapper(this.mHandler);
        this.mStatsReporter = new VideoEventReporter(BaseApplication.getAppContext());
        this.mPlayerStatsTracker = new VideoStatusDispatcher();
        this.mSupportsFollow = AppData.getInstance().getVideoMediaFollowUi() != 0;
    }

    /**
     * Maps each requested controller style to the layout flag of the same meaning. Null stays null
     * rather than becoming an empty set, and styles without a matching flag are dropped.
     */
    private EnumSet<IMediaLayout.CtrlFlag> convertStyles(EnumSet<IVideoController.VideoControllerStyle> videoControllerStyles) {
        EnumSet<IMediaLayout.CtrlFlag> ctrlFlags;
        if (videoControllerStyles == null) {
            ctrlFlags = null;
        } else {
            ctrlFlags = EnumSet.noneOf(IMediaLayout.CtrlFlag.class);
            if (videoControllerStyles.contains(IVideoController.VideoControllerStyle.Style_alwaysShowBackBtn)) {
                ctrlFlags.add(IMediaLayout.CtrlFlag.alwaysShowBackBtn);
            }
            if (videoControllerStyles.contains(IVideoController.VideoControllerStyle.Style_alwaysShowMediaView)) {
                ctrlFlags.add(IMediaLayout.CtrlFlag.alwaysShowMediaView);
            }
            if (videoControllerStyles.contains(IVideoController.VideoControllerStyle.Style_fixedSize)) {
                ctrlFlags.add(IMediaLayout.CtrlFlag.fixedSize);
            }
            if (videoControllerStyles.contains(IVideoController.VideoControllerStyle.Style_hideBackBtn)) {
                ctrlFlags.add(IMediaLayout.CtrlFlag.hideBackBtn);
            }
            if (videoControllerStyles.contains(IVideoController.VideoControllerStyle.Style_hideCloseBtn)) {
                ctrlFlags.add(IMediaLayout.CtrlFlag.hideCloseBtn);
            }
        }
        return ctrlFlags;
    }

    /**
     * Builds the media layout from media_play_layout and hooks this controller in as its
     * PlaybackControl. Unless local play, it also swaps in a danmaku layer bound to the new
     * layout.
     */
    private void initView(Context context, ViewGroup container, boolean isFeedMode,
                          EnumSet<IVideoController.VideoControllerStyle> videoControllerStyles) {
        // Views are inflated against the application context with the Light no-action-bar theme
        // applied, while the layout itself gets the caller's context.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context.getApplicationContext(),
                R.style.Theme_Light_NoActionBar);
        LayoutInflater inflater = PlaceholderView.wrapInflater(LayoutInflater.from(themedContext),
                new PlaceholderInflaterFactory(this));
        EnumSet<IMediaLayout.CtrlFlag> ctrlFlags = convertStyles(videoControllerStyles);
        // isLocalPlay is false in this class, so the placeholder-aware inflater below is used
        // unless a subclass returns true.
        if (isLocalPlay()) {
            this.mMediaLayout = new MediaViewLayout(context,
                    LayoutInflater.from(themedContext).inflate(R.layout.media_play_layout, null, false),
                    isFeedMode, ctrlFlags, isLocalPlay());
        } else {
            this.mMediaLayout = new MediaViewLayout(context,
                    inflater.inflate(R.layout.media_play_layout, null, false), isFeedMode, ctrlFlags);
        }
        this.mMediaLayout.cancelToolBarHide();
        // From now on the layout reports taps, gestures, seek-bar changes and surface events to
        // this controller.
        this.mMediaLayout.setPlayerCallback(this);
        this.mContainer = container;
        this.mContainerGroup = container;
        if (!isLocalPlay()) {
            DanmakuService tmpController = ServiceManager.get(DanmakuService.class);
            // The old danmaku layer is unregistered before a new one is made, so rebinding never
            // leaves two layers listening.
            removeStatusListener(this.mDanmakuController);
            if (tmpController != null) {
                this.mDanmakuController = ServiceManager.get(DanmakuService.class).createDanmakuView(this.mMediaLayout);
            }
            // addStatusListener ignores null, so nothing is registered when no danmaku service
            // exists.
            addStatusListener(this.mDanmakuController);
        }
    }

    @Override
    public void refreshPlayerPosition(boolean resetMargin) {
        if (!this.mIsFullScreen && this.mIsFeedMode) {
            View reference;
            if (this.mAnchorView != null) {
                reference = this.mAnchorView.get();
            } else {
                reference = null;
            }
            if (reference == null && this.mIsFeedMode) {
                releaseMedia();
            } else if (reference != null && this.mContextRef != null && this.mMediaLayout != null
                    && this.mMediaLayout.getFrameLayoutParams() != null) {
                boolean isAnimating = this.mMediaLayout.isSizeAnimating() || this.mIsSizeChanging;
                if (!resetMargin && !isAnimating) {
                    Activity activity = DeviceUtils.getActivity(this.mContextRef.get());
                    if (activity != null) {
                        View contentRoot = activity.findViewById(android.R.id.content);
                        if (contentRoot != null) {
                            // Worked example: the anchor sits at y 600 in the content root and the
                            // container's top margin is 100, so topMargin becomes 500. x is used
                            // as it is for leftMargin.
                            ViewUtils.getLocationRelativeTo(this.mLocation, contentRoot, reference);
                            // The container's own top offset is subtracted because the margins are
                            // relative to the container, not to the content root.
                            int startY = this.mContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                                    ? ((ViewGroup.MarginLayoutParams) this.mContainer.getLayoutParams()).topMargin
                                    : ViewUtils.getTopOffset(contentRoot, this.mContainer);
                            FrameLayout.LayoutParams layoutParams = this.mMediaLayout.getFrameLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.topMargin = this.mLocation[1] - startY;
                                layoutParams.leftMargin = this.mLocation[0];
                                // The margins are measured from the top-left corner.
                                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                                this.mMediaLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } else {
                    // Removing first keeps at most one reposition queued.
                    this.mHandler.removeCallbacks(this.mUpdateMarginRunnable);
                    this.mHandler.postDelayed(this.mUpdateMarginRunnable, isAnimating ? 100L : 0L);
                }
            }
        }
    }

    @Override
    public boolean isLoading() {
        return this.mIsFeedMode;
    }

    @Override
    public boolean isInDetail() {
        return !this.mIsFeedMode;
    }

    @Override
    public boolean isListPlayer() {
        return this.mIsFeedMode;
    }

    @Override
    public boolean isListPlay() {
        return this.mIsFeedMode;
    }

    /** A cell's video is bound to the player; the feed mode alone stays on when none is. */
    @Override
    public boolean isPlayingInList() {
        return getBindTag() != null && isListPlay();
    }

    /**
     * Feed mode is chosen from the context type, not from the isFeedMode argument; only a
     * NewDetailActivity gives detail mode. The view is rebuilt only when the context object changes,
     * and the old layout is destroyed first so two layouts never hang on one container.
     */
    public void bindContext(Context ctx, ViewGroup container, boolean isFeedMode,
                            EnumSet<IVideoController.VideoControllerStyle> videoControllerStyles) {
        if (ctx instanceof NewDetailActivity) {
            this.mIsFeedMode = false;
        } else {
            this.mIsFeedMode = true;
        }
        if (this.mContextRef == null || this.mContextRef.get() != ctx) {
            this.mContextRef = new WeakReference<>(ctx);
            this.mContainer = container;
            this.mContainerGroup = container;
            if (this.mMediaLayout != null) {
                this.mMediaLayout.onDetachedFromWindow();
            }
            initView(ctx, container, isFeedMode, videoControllerStyles);
            this.mIsUserClosed = false;
        }
    }

    /**
     * Passes the converted flags to the layout; a null style set turns into null flags.
     */
    public void setControlStyle(boolean show, EnumSet<IVideoController.VideoControllerStyle> styleEnumSet) {
        IMediaLayout layout = getMediaLayout();
        if (layout != null) {
            layout.updateConfig(show, convertStyles(styleEnumSet));
        }
    }

    /**
     * Decides whether playback must wait for the mobile-data cover; callers start the video only
     * on false. It returns true only when it shows the cover now or the cover is already up. It
     * returns false when any needed object is missing, the video finished, the cover was already
     * shown once this play, no clarity exists or the url is a local file.
     */
    boolean tryAutoPlay() {
        Context ctx = RefUtils.dereference(this.mContextRef);
        boolean isCoverShown;
        if (this.mContextRef != null && ctx != null && this.mMediaPlayer != null && !this.mIsPlaybackCompleted
                && this.mVideoSource != null && this.mPlayInfo != null && this.mMediaLayout != null
                && this.mArticle != null) {
            if (this.mMediaLayout.isTrafficTipShown()) {
                isCoverShown = true;
            } else if (this.mIsRetryingPlayback) {
                isCoverShown = false;
            } else {
                // When the selector finds no clarity, it falls back to the one stored under key 2.
                ClarityInfo clarity = VideoClaritySelector.selectClarity(this.mVideoSource.getVideoList());
                if (clarity == null) {
                    clarity = this.mVideoSource.getVideo(2);
                }
                if (clarity == null) {
                    isCoverShown = false;
                } else if (!TextUtils.isEmpty(clarity.mainUrl) && clarity.mainUrl.charAt(0) == '/') {
                    // local file, no traffic cover needed
                    isCoverShown = false;
                } else {
                    // On Wi-Fi or with no network nothing is shown. On any other network the cover
                    // appears the first time, or every time when that setting is on; otherwise
                    // only a size toast appears and play proceeds.
                    NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(ctx);
                    if (type != NetworkUtils.NetworkType.WIFI && type != NetworkUtils.NetworkType.NONE) {
                        if (AppData.getInstance().isVideoShowTrafficCoverEveryTime()
                                || !AppData.getInstance().isTrafficCoverShown()) {
                            this.mMediaLayout.showTrafficTip(this.mContextRef, this.mVideoSource, this.mArticle.itemId);
                            this.mIsRetryingPlayback = true;
                            return true;
                        }
                        // The size toast uses the clarity under key 2, not the selected one.
                        ClarityInfo clarityInfo = this.mVideoSource.getVideoList().get(2);
                        if (clarityInfo != null) {
                            showTrafficTip(ctx, clarityInfo.size, false);
                        }
                    }
                    isCoverShown = false;
                }
            }
        } else {
            isCoverShown = false;
        }
        return isCoverShown;
    }

    private void showTrafficTip(Context ctx, long videoLength, boolean isLocal) {
        if (ctx != null) {
            // Bytes to MiB, rounded up: 5,000,000 bytes is 4.77, shown as 5.
            int szInM = (int) Math.ceil(videoLength * 1.0 / 1.048576E06);
            ToastHelper.showToast(ctx,
                    ctx.getString(R.string.video_traffic_without_wifi_tips)
                            + ctx.getString(R.string.video_traffic_bytesize_approximately) + szInM
                            + ctx.getString(R.string.video_traffic_bytesize_M));
        }
    }

    /**
     * Registers for connectivity changes on the application context, at most once. Exceptions from
     * registering are ignored, and the flag still makes unregisterNetworkReceiver try the removal.
     */
    private void registerNetworkReceiver() {
        if (!this.mIsReceiverRegistered) {
            Context ctx = NewMediaBaseApplication.getAppContext();
            this.mIsReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            try {
                ctx.registerReceiver(this.mNetworkReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the receiver only if the flag says it was registered; exceptions are ignored.
     */
    private void unregisterNetworkReceiver() {
        if (this.mIsReceiverRegistered) {
            Context ctx = NewMediaBaseApplication.getAppContext();
            this.mIsReceiverRegistered = false;
            try {
                ctx.unregisterReceiver(this.mNetworkReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDetach() {
        unregisterNetworkReceiver();
    }

    /**
     * Plays a local or cached video straight from videoUrl in fullscreen. It does nothing without
     * a context. A shown player is first released as replaced, click events come from the
     * localInfo JSON, and the current player is parked as previous while a fresh one plays the
     * url.
     */
    public void playVideoWithInfo(String videoKey, String videoUrl, String title, int width, int height,
                                  String localInfo, Article article) {
        if (hasContext()) {
            if (isMediaShown()) {
                releaseMediaInternal(true, true);
            }
            this.mLocalVideoInfo = localInfo;
            this.mArticle = article;
            this.mIsSubscribing = false;
            if (this.mLocalVideoInfo != null) {
                try {
                    // localInfo supplies group_id, item_id and local_video_from_other. A parse
                    // error skips the events, but playback still goes on.
                    JSONObject obj = JsonUtils.parseJsonObject(this.mLocalVideoInfo);
                    boolean localVideoFromOther = JsonUtil.optBoolean(obj, "local_video_from_other", false);
                    long groupId = JsonUtil.optLong(obj, "group_id", 0L);
                    long itemId = JsonUtil.optLong(obj, "item_id", 0L);
                    JSONObject extJson = new JSONObject();
                    extJson.put("item_id", itemId);
                    // feed_play is logged only for cached videos, not for local videos from
                    // elsewhere.
                    if (!localVideoFromOther) {
                        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "video", "feed_play", groupId,
                                0L, extJson);
                    }
                    JSONObject playJson = new JSONObject();
                    playJson.put("item_id", itemId);
                    playJson.put("position", "list");
                    EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "video_play",
                            localVideoFromOther ? "click_local_video" : "click_cache", groupId, 0L, playJson);
                    String label;
                    if (localVideoFromOther) {
                        label = "click_local_video";
                    } else {
                        label = "click_cache";
                    }
                    JSONObject v3Json = new JSONObject();
                    JsonUtils.putAll(v3Json, playJson);
                    JsonUtils.putPairs(v3Json, "_staging_flag", "1", "group_id", String.valueOf(groupId),
                            "category_name", CategoryLogUtils.getCategoryName(label), "enter_from",
                            CategoryLogUtils.getEnterFrom(label));
                    if (article != null) {
                        JsonUtils.putObject(v3Json, "log_pb", article.logPb);
                    }
                    AppLog.onEventV3("video_play", v3Json);
                } catch (JSONException e) {
                }
            }
            // Set before the layout enters fullscreen, so getBindTag returns null and feed logic
            // no longer ties the player to a cell.
            this.mIsFullScreen = true;
            this.mIsLandscape = shouldUseLandscape();
            if (this.mMediaPlayer != null) {
                if (this.mPreviousPlayer != null) {
                    this.mPreviousPlayer.release();
                }
                this.mPreviousPlayer = this.mMediaPlayer;
            }
            this.mMediaLayout.setVideoAspect(width, height);
            this.mMediaLayout.setTitle(title);
            this.mMediaLayout.updateDanmaku(true, this.mMediaLayout.shouldShowTopBar(), false, true);
            this.mIsHorizontalCover = false;
            // A fresh handler and a player built with the second argument true, as tryPlay also
            // does for direct urls.
            this.mHandler = new WeakHandler(this);
            this.mMediaPlayer = new MediaPlayerWrapper(this.mHandler, true);
            // Exceptions from setting the source are printed and swallowed, so the layout still
            // shows.
            try {
                playVideoUrl("", videoUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mVideoKey = videoKey;
            this.mMediaLayout.showMediaView(this.mContainerGroup);
            this.mMediaLayout.enterFullScreen(this.mContainerGroup, isPlayerPlaying(), true);
            this.mMediaLayout.setTitleVisible(false);
            // 0 is Android's SCREEN_ORIENTATION_LANDSCAPE.
            applyOrientation(0);
            VisibilityListener listener;
            if (this.mFullscreenListenerRef != null) {
                listener = this.mFullscreenListenerRef.get();
            } else {
                listener = null;
            }
            if (listener != null) {
                listener.onToolBarVisibilityChanged(this.mIsFullScreen);
            }
        }
    }

    @Override
    public boolean playFromCell(CellRef cellRef, int width, int height, View anchorView, boolean isAutoPlay,
                                PlayOptions playOptions) {
        showPlayerTypeToast();
        logState("play list");
        // Pending proxy downloads of the last video are cancelled before any new one starts.
        ProxyServer.getInstance().cancelAll();
        boolean result;
        if (hasContext() && this.mMediaLayout != null) {
            if (cellRef != null && anchorView != null) {
                Article article = cellRef.article;
                if (article != null && !StringUtils.isEmpty(article.videoId)) {
                    if (playOptions == null) {
                        playOptions = new PlayOptions();
                    }
                    // Moving to another video releases the old one as replaced. Fullscreen is left
                    // only when the new play does not ask to keep it.
                    if (!StringUtils.isEmpty(this.mVideoKey) && !this.mVideoKey.equals(article.videoId)) {
                        releaseMediaFull(true, true, !playOptions.mIsFullscreenRequested);
                    }
                    // With progress restore on, a saved position becomes the start position, and a
                    // continue event records whether it was saved in list or in detail.
                    if (AppData.getInstance().isRestorePlayProgress()) {
                        Pair progress = VideoProgressCache.getProgress(article.videoId);
                        if (progress != null) {
                            this.mSeekPosition = (Long) progress.first;
                            EventLogger.onLabelEvent(NewMediaBaseApplication.getAppContext(),
                                    ((Boolean) progress.second).booleanValue() ? "list_over" : "detail_over",
                                    "list_continue");
                        }
                    } else {
                        // Without restore, the play starts from 0.
                        this.mSeekPosition = -1L;
                    }
                    this.mMediaLayout.clearClarityList();
                    updatePlayId();
                    this.mIsPausedAtList = false;
                    this.mResumeFromSurface = false;
                    this.mFromCategory = null;
                    this.mIsRestoring = false;
                    this.mBufferingCount = 0;
                    this.mAdId = cellRef.getAdId();
                    this.mIsAutoPlay = isAutoPlay;
                    this.mLogExtra = cellRef.logExtra;
                    this.mAdLogExtras = new JSONObject();
                    try {
                        this.mAdLogExtras.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                    } catch (JSONException e) {
                    }
                    // The running player is parked as previous and the one before it is released,
                    // so at most two exist.
                    if (this.mMediaPlayer != null) {
                        if (this.mPreviousPlayer != null) {
                            this.mPreviousPlayer.release();
                        }
                        this.mPreviousPlayer = this.mMediaPlayer;
                    }
                    this.mHandler = new WeakHandler(this);
                    this.mMediaPlayer = new MediaPlayerWrapper(this.mHandler);
                    this.mPlayTime = 0L;
                    this.mIsError = false;
                    setBindTag(article);
                    this.mAnchorView = new WeakReference<>(anchorView);
                    this.mCategoryName = cellRef.category;
                    this.mArticle = article;
                    this.mIsSubscribing = false;
                    this.mIsFeedMode = true;
                    this.mRetryIndex = 0;
                    this.mMediaLayout.setVideoStyle(cellRef.videoStyle);
                    // Styles 7 and 8 use layout style 16 and style 9 uses 15; other styles keep
                    // whatever layout style was set before.
                    if (cellRef.videoStyle != 7 && cellRef.videoStyle != 8) {
                        if (cellRef.videoStyle == 9) {
                            this.mMediaLayout.setLayoutStyle(15);
                        }
                    } else {
                        this.mMediaLayout.setLayoutStyle(16);
                    }
                    this.mMediaLayout.showMediaView(this.mContainer);
                    this.mMediaLayout.setTitle(article.title);
                    // The article duration is in seconds: 95 s shows as 95,000 ms until the player
                    // reports its own duration.
                    updateProgress(0L, article.videoDuration * 1000);
                    this.mUseProxy = article.isVideoPreloading() || PreloadManager.isProxyEnabled();
                    // -1 marks the duration as unknown until message 108 arrives.
                    this.mDuration = -1L;
                    this.mIsRelatedVideo = playOptions.mIsRelated;
                    this.mIsRelatedStream = playOptions.mIsStream;
                    this.mIsSlipAutoPlay = playOptions.mIsSlipAuto;
                    if (this.mIsRelatedVideo) {
                        this.mFullscreenHostRef = playOptions.mHostRef;
                    } else {
                        this.mFullscreenHostRef = null;
                    }
                    // When fullscreen is kept, only the layout size is set, with the width capped
                    // at the oriented screen width; the feed container is not resized.
                    if (playOptions.mIsFullscreenRequested && isFullScreen() && this.mMediaLayout != null) {
                        this.mMediaLayout.setLayoutSize(Math.min(anchorView.getWidth(),
                                ViewUtils.getOrientedScreenWidth(anchorView.getContext())), anchorView.getHeight());
                    } else {
                        setContainerSize(anchorView.getWidth(), anchorView.getHeight());
                    }
                    refreshPlayerPosition(false);
                    // Danmaku shows in the feed unless this is a related stream play.
                    this.mMediaLayout.updateDanmaku(this.mIsFeedMode && (!this.mIsRelatedVideo || !playOptions.mIsStream),
                            this.mMediaLayout.shouldShowTopBar(), false, true);
                    if (this.mArticle != null) {
                        this.mStatsReporter.setItem("video", this.mArticle, this.mAdId, this.mArticle.videoSubjectId);
                    }
                    // The play label event is skipped for feed auto-play, which logs
                    // feed_auto_play further down instead.
                    if (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay) {
                        this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_play" : "detail_play");
                    }
                    // An empty url makes tryPlay use PlayOptions.mUrl when given, or else fetch by
                    // video id.
                    tryPlay("", article.videoId, article.videoType, playOptions);
                    // Ad play and click events and click track urls are sent only for plays the
                    // user started.
                    if (this.mAdId > 0L && (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay)) {
                        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad",
                                this.mIsFeedMode ? "feed_play" : "detail_play", this.mAdId, 0L, this.mAdLogExtras);
                        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", "click",
                                this.mAdId, 0L, this.mAdLogExtras);
                        AdUtils.sendTrackUrls(article.adVideoClickTrackUrls, NewMediaBaseApplication.getAppContext());
                    }
                    this.mPlayLogger = new VideoStatistics(NewMediaBaseApplication.getAppContext(), article.videoId);
                    this.mPlayLogger.setPlayerInfo(this.mMediaPlayer.getPlayerType(), false,
                            this.mMediaPlayer.getPlayerVersion());
                    this.mPlayLogger.onResume(this.mPlayId);
                    String tag = this.mIsFeedMode ? "list" : "detail";
                    if (this.mArticle != null) {
                        JSONObject extJson = new JSONObject();
                        try {
                            extJson.put("position", tag);
                            extJson.put("item_id", this.mArticle.itemId);
                            extJson.put("aggr_type", this.mArticle.subType);
                            Hashtag.attachToLog(this.mArticle, extJson);
                            appendAutoPlayInfo(extJson);
                        } catch (JSONException e) {
                        }
                        // getPlayLabel gives plain video_play only when the play is neither
                        // related nor slip auto-play. The EventLogger events below fire only then,
                        // while the v3 event always fires under whichever label applies.
                        String videoPlayTag = getPlayLabel("video_play");
                        String clickTag = getClickLabel("click");
                        if (isAutoPlay) {
                            if (this.mAdId > 0L) {
                                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad",
                                        "feed_auto_play", this.mAdId, 0L, extJson);
                            } else if (StringUtils.equal("video_play", videoPlayTag)) {
                                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), videoPlayTag,
                                        "feed_auto_play", this.mArticle.groupId, 0L, extJson);
                            }
                        } else if (StringUtils.equal("video_play", videoPlayTag)) {
                            EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), videoPlayTag, clickTag,
                                    this.mArticle.groupId, this.mAdId, extJson);
                        }
                        JSONObject refEvent = new JSONObject();
                        JsonUtils.putAll(refEvent, extJson);
                        JsonUtils.putPairs(refEvent, "group_id", String.valueOf(this.mArticle.groupId),
                                "category_name", CategoryLogUtils.getCategoryName(clickTag),
                                "enter_from", CategoryLogUtils.getEnterFrom(clickTag));
                        if (StringUtils.equal("video_play", videoPlayTag)) {
                            JsonUtils.putPairs(refEvent, new String[]{"_staging_flag", "1"});
                        }
                        JsonUtils.putObject(refEvent, "log_pb", article.logPb);
                        AppLog.onEventV3(videoPlayTag, refEvent);
                    }
                    // Auto fullscreen shows the sound button and starts muted; switchClarity
                    // repeats this for a replacement player.
                    if (playOptions.mIsAutoFullscreen) {
                        this.mAutoFullscreen = true;
                        enableAutoFullscreen();
                    }
                    // Listening for network changes starts only after the play is set up, and
                    // release stops it.
                    registerNetworkReceiver();
                    this.mIsUserClosed = false;
                    result = true;
                } else {
                    releaseMediaInternal(false, true);
                    result = false;
                }
            } else {
                releaseMediaInternal(false, true);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean playWithDefaults(String videoUrl, String categoryName, String title, long adId, Article article,
                                    String videoId, int sourceType, int width, int height,
                                    List<String> impressionUrlList, long seekPosition, String fromCategory,
                                    boolean autoPlay, String adUrl, ViewGroup container, PlayOptions options) {
        return playDetailVideo(videoUrl, categoryName, title, adId, article, videoId, sourceType, width, height,
                impressionUrlList, seekPosition, fromCategory, autoPlay, adUrl, false, container, options);
    }

    /**
     * Starts or continues the detail-page player in container. It fails with no context or when
     * both id and url are empty. A fresh play goes through tryPlay. When a positive caller seek
     * was not replaced by saved progress, or the video already finished, the current player is
     * kept and continuePlay resumes it.
     */
    public boolean playDetailVideo(String videoUrl, String categoryName, String title, long adId, Article article,
                                   String videoId, int sourceType, int width, int height,
                                   List<String> impressionUrlList, long seekPosition, String fromCategory,
                                   boolean autoPlay, String adUrl, boolean horizontal, ViewGroup container,
                                   PlayOptions playOptions) {
        showPlayerTypeToast();
        logState("play detail");
        ProxyServer.getInstance().cancelAll();
        boolean result;
        if (!hasContext()) {
            result = false;
        } else if (StringUtils.isEmpty(videoId) && StringUtils.isEmpty(videoUrl)) {
            Logger.e("VideoController", "No video info");
            result = false;
        } else {
            if (playOptions == null) {
                playOptions = new PlayOptions();
            }
            // Only a different video that is on screen is released as replaced.
            if (!StringUtils.isEmpty(this.mVideoKey) && !this.mVideoKey.equals(videoId) && isMediaShown()) {
                releaseMediaFull(true, true, !playOptions.mIsFullscreenRequested);
            }
            // A reply already held from an earlier fetch fills the clarity list at once; otherwise
            // the list is cleared until the new reply arrives.
            if (this.mPlayInfo != null && this.mPlayInfo.videoInfo != null
                    && VideoClaritySelector.selectClarity(this.mPlayInfo.videoInfo.getVideoList()) != null) {
                ClarityInfo clarityInfo = VideoClaritySelector.selectClarity(this.mPlayInfo.videoInfo.getVideoList());
                this.mMediaLayout.setClarityList(clarityInfo.label, this.mPlayInfo.videoInfo.getVideoList());
                this.mMediaLayout.selectClarity(clarityInfo, null);
                this.mClarity = clarityInfo.definition;
            } else {
                this.mMediaLayout.clearClarityList();
            }
            boolean isFromSavedState = false;
            if (AppData.getInstance().isRestorePlayProgress()) {
                Pair progress = VideoProgressCache.getProgress(videoId);
                if (progress != null && seekPosition <= 0L) {
                    this.mSeekPosition = (Long) progress.first;
                    EventLogger.onLabelEvent(NewMediaBaseApplication.getAppContext(),
                            ((Boolean) progress.second).booleanValue() ? "list_over" : "detail_over",
                            "detail_continue");
                    isFromSavedState = true;
                } else {
                    this.mSeekPosition = seekPosition;
                }
            } else {
                this.mSeekPosition = seekPosition;
            }
            // isFromSavedState ends true when saved progress was restored or the caller gave no
            // positive seek. Examples: seekPosition 0 gives true and a fresh play. seekPosition
            // 15,000 with nothing restored gives false, so the existing player continues.
            if (!isFromSavedState && seekPosition <= 0L) {
                isFromSavedState = true;
            }
            updatePlayId();
            this.mIsPausedAtList = false;
            this.mResumeFromSurface = false;
            this.mIsRestoring = false;
            this.mBufferingCount = 0;
            this.mIsAutoPlay = autoPlay;
            this.mAdUrl = adUrl;
            this.mContainer = container;
            this.mAdId = adId;
            this.mArticle = article;
            this.mIsSubscribing = false;
            this.mIsError = false;
            this.mCategoryName = categoryName;
            this.mMediaLayout.setVideoAspect(width, height);
            this.mMediaLayout.showMediaView(this.mContainer);
            this.mIsFeedMode = false;
            this.mDuration = -1L;
            if (article != null) {
                this.mUseProxy = article.isVideoPreloading() || PreloadManager.isProxyEnabled();
            }
            this.mMediaLayout.setTitle(title);
            this.mFromCategory = fromCategory;
            this.mIsHorizontalCover = horizontal;
            this.mRetryIndex = 0;
            this.mIsRelatedVideo = playOptions.mIsRelated;
            this.mIsRelatedStream = playOptions.mIsStream;
            if (this.mIsRelatedVideo) {
                this.mFullscreenHostRef = playOptions.mHostRef;
            } else {
                this.mFullscreenHostRef = null;
            }
            // A horizontal cover spans the screen width, whatever width was passed.
            if (horizontal) {
                width = UIUtils.getScreenWidth(AppContext.getAppContext());
            }
            if (playOptions.mIsFullscreenRequested && isFullScreen() && this.mMediaLayout != null) {
                this.mMediaLayout.setLayoutSize(width, height);
            } else {
                setContainerSize(width, height);
            }
            this.mMediaLayout.updateDanmaku(false, this.mMediaLayout.shouldShowTopBar(), false, true);
            // A deleted article still gets the layout and statistics set up, but no source is
            // started.
            if (isFromSavedState && !this.mIsPlaybackCompleted) {
                this.mPlayTime = 0L;
                if (article != null && !article.deleted) {
                    tryPlay(videoUrl, videoId, sourceType, playOptions);
                }
                if (this.mArticle != null) {
                    this.mStatsReporter.setItem("video", this.mArticle, this.mAdId, this.mArticle.videoSubjectId);
                }
                this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_play" : "detail_play");
                if (this.mAdId > 0L) {
                    EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad",
                            this.mIsFeedMode ? "feed_play" : "detail_play", this.mAdId, 0L, this.mAdLogExtras);
                    AdUtils.sendTrackUrls(impressionUrlList, NewMediaBaseApplication.getAppContext());
                }
                this.mPlayLogger = new VideoStatistics(NewMediaBaseApplication.getAppContext(), videoId);
                if (this.mMediaPlayer != null) {
                    this.mPlayLogger.setPlayerInfo(this.mMediaPlayer.getPlayerType(), false,
                            this.mMediaPlayer.getPlayerVersion());
                }
                this.mPlayLogger.onResume(this.mPlayId);
                String position = this.mIsFeedMode ? "list" : "detail";
                if (this.mArticle != null) {
                    JSONObject extJson = new JSONObject();
                    try {
                        extJson.put("position", position);
                        extJson.put("item_id", this.mArticle.itemId);
                        extJson.put("aggr_type", this.mArticle.subType);
                        Hashtag.attachToLog(this.mArticle, extJson);
                    } catch (JSONException e) {
                    }
                    String clickTag = getClickLabel("click");
                    String videoPlayTag = getPlayLabel("video_play");
                    if (StringUtils.equal("video_play", videoPlayTag)) {
                        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), videoPlayTag, clickTag,
                                this.mArticle.groupId, this.mAdId, appendAutoPlayInfo(extJson));
                    }
                    JSONObject refEvent = new JSONObject();
                    JsonUtils.putAll(refEvent, extJson);
                    JsonUtils.putPairs(refEvent, "group_id", String.valueOf(this.mArticle.groupId),
                            "category_name", CategoryLogUtils.getCategoryName(clickTag),
                            "enter_from", CategoryLogUtils.getEnterFrom(clickTag));
                    if (StringUtils.equal("video_play", videoPlayTag)) {
                        JsonUtils.putPairs(refEvent, new String[]{"_staging_flag", "1"});
                    }
                    if (article != null) {
                        JsonUtils.putObject(refEvent, "log_pb", article.logPb);
                    }
                    AppLog.onEventV3(videoPlayTag, refEvent);
                }
                registerNetworkReceiver();
                this.mIsUserClosed = false;
                if (playOptions.mIsAutoFullscreen) {
                    this.mAutoFullscreen = true;
                    enableAutoFullscreen();
                }
                result = true;
            } else {
                this.mMediaLayout.setVideoAspect(this.mVideoWidth, this.mVideoHeight);
                // A finished video continued without auto-play waits paused for its surface
                // instead of restarting.
                this.mResumeFromSurface = this.mIsPlaybackCompleted && !this.mIsAutoPlay;
                if (this.mIsAutoPlay && this.mArticle != null) {
                    JSONObject hashtagInfo = new JSONObject();
                    try {
                        hashtagInfo.put("position", "detail");
                        hashtagInfo.put("item_id", this.mArticle.itemId);
                        hashtagInfo.put("aggr_type", this.mArticle.subType);
                        Hashtag.attachToLog(this.mArticle, hashtagInfo);
                    } catch (JSONException e) {
                    }
                    String categoryTag = getClickLabel("click");
                    String videoPlayTag = getPlayLabel("video_play");
                    if (StringUtils.equal("video_play", videoPlayTag)) {
                        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), videoPlayTag, categoryTag,
                                this.mArticle.groupId, this.mAdId, appendAutoPlayInfo(hashtagInfo));
                    }
                    JSONObject refEvent = new JSONObject();
                    JsonUtils.putAll(refEvent, hashtagInfo);
                    JsonUtils.putPairs(refEvent, "group_id", String.valueOf(this.mArticle.groupId),
                            "category_name", CategoryLogUtils.getCategoryName(categoryTag),
                            "enter_from", CategoryLogUtils.getEnterFrom(categoryTag));
                    if (StringUtils.equal("video_play", videoPlayTag)) {
                        JsonUtils.putPairs(refEvent, new String[]{"_staging_flag", "1"});
                    }
                    if (article != null) {
                        JsonUtils.putObject(refEvent, "log_pb", article.logPb);
                    }
                    AppLog.onEventV3(videoPlayTag, refEvent);
                }
                // continuePlay resumes the existing player in the new container rather than
                // fetching again.
                continuePlay(this.mIsAutoPlay);
                registerNetworkReceiver();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void reportFeedAutoPlayClick() {
        this.mIsPlayedOnce = true;
        JSONObject extra = new JSONObject();
        try {
            // Folds the running stretch into mPlayTime so the reported time is current.
            if (this.mPlayStartTime > 0L) {
                this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                this.mPlayStartTime = 0L;
            }
            extra.put("play_time", this.mPlayTime);
            extra.put("pct", VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
            extra.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
            extra.put("position", this.mIsFeedMode ? "list" : "detail");
            if (this.mArticle != null) {
                extra.put("item_id", this.mArticle.itemId);
            }
        } catch (JSONException e) {
        }
        if (this.mAdId > 0L) {
            EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", "click_feed_auto_play",
                    this.mAdId, 0L, extra);
        } else {
            EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "enter_detail", "click_feed_auto_play",
                    this.mArticle != null ? this.mArticle.groupId : 0L, 0L, extra);
        }
    }

    private void updatePlayId() {
        // Millisecond clock joined to the device id with an underscore.
        this.mPlayId = System.currentTimeMillis() + "_" + AppLog.getDeviceId();
    }

    public boolean isAutoPlay() {
        return this.mIsAutoPlay;
    }

    @Override
    public void handleShareClick() {
        if (this.mStateListenerRef != null) {
            VideoStateListener listener = this.mStateListenerRef.get();
            if (listener != null) {
                listener.onShareClick();
            }
        }
    }

    @Override
    public void handleMoreClick() {
        if (this.mStateListenerRef != null) {
            VideoStateListener listener = this.mStateListenerRef.get();
            if (listener != null) {
                listener.onMoreClick();
            }
        }
    }

    @Override
    public void onMenuAction(String action) {
        if ("share".equals(action)) {
            handleShareClick();
        } else {
            handleMoreClick();
        }
    }

    @Override
    public void onReload() {
        handleMoreClick();
    }

    @Override
    public void onContinue() {
        handleShareClick();
    }

    @Override
    public void handleShareItemClick(int item) {
        if (this.mStateListenerRef != null) {
            VideoStateListener listener = this.mStateListenerRef.get();
            if (listener != null) {
                listener.onShareItemClick(item);
            }
        }
    }

    @Override
    public void handleShareChannelClick(String channel) {
        if (this.mStateListenerRef != null) {
            VideoStateListener listener = this.mStateListenerRef.get();
            if (listener != null) {
                listener.onShareChannelClick(channel);
            }
        }
    }

    @Override
    public void handleReplayClick() {
        if (this.mStateListenerRef != null) {
            VideoStateListener listener = this.mStateListenerRef.get();
            if (listener != null) {
                listener.onReplay();
            }
        }
        this.mMediaLayout.hideCoverImage();
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.onReplay();
        }
        if (this.mDuration > 0L) {
            updateProgress(0L, this.mDuration);
        }
        handleContinue();
    }

    /**
     * The finish cover's related video, when no auto-play list plays it, opens in its own detail
     * page, as a related item does on the detail page.
     */
    @Override
    public void onRelatedClick(View view) {
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof AutoPlayCoordinator.AutoPlayItem) {
            tag = ((AutoPlayCoordinator.AutoPlayItem) tag).cellRef;
        }
        Context context = getContext();
        if (!(tag instanceof CellRef) || ((CellRef) tag).article == null || context == null) {
            return;
        }
        Article related = ((CellRef) tag).article;
        Intent intent = NewDetailActivity.buildIntent(context, related.groupId, related.itemId, related.subType,
                "click_related", false);
        intent.setClass(context, NewVideoDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void handleAvatarClick(View view) {
        if (this.mStateListenerRef != null) {
            VideoStateListener listener = this.mStateListenerRef.get();
            if (listener != null) {
                listener.onAvatarClick(view);
            }
        }
    }

    @Override
    public String getVideoKey() {
        return this.mVideoKey;
    }

    @Override
    public Context getContext() {
        return !hasContext() ? null : this.mContextRef.get();
    }

    /**
     * Debug builds with the toast setting show which player type runs. Types 0, 1 and 2 map to
     * fixed names; any other type gives an empty toast.
     */
    private void showPlayerTypeToast() {
        if (DeviceUtils.isDebugMode()
                && DebugSettings.getInstance().getBoolean("key_video_player_toast", false)) {
            int playerType = this.mMediaPlayer.getPlayerType();
            String playerName = "";
            switch (playerType) {
                case 0:
                    playerName = "IJK\u64ad\u653e\u5668";
                    break;
                case 1:
                    playerName = "\u7cfb\u7edf\u9ed8\u8ba4\u64ad\u653e\u5668";
                    break;
                case 2:
                    playerName = "\u81ea\u7814\u64ad\u653e\u5668";
                    break;
                default:
                    break;
            }
            ToastHelper.showToast(getContext(), playerName);
        }
    }

    @Override
    public void pauseAtList() {
        logState("pauseAtList");
        Logger.d("VideoController", "pauseAtList");
        this.mIsPausedAtList = true;
        if (this.mPlayStartTime > 0L) {
            this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
            this.mPlayStartTime = 0L;
        }
        if (this.mPreloadTask != null) {
            this.mPreloadTask.cancel();
        }
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.pause();
        }
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.onPause();
        }
        if (this.mMediaLayout != null) {
            this.mMediaLayout.hideTrafficTip();
        }
        this.mMediaLayout.releaseMediaPlayer();
        stopUpdateTimeTask();
        this.mHandler.removeCallbacks(this.mDelayedStartRunnable);
        // Dropping the source makes tryAutoPlay and onTrafficContinue do nothing until a new
        // source arrives.
        this.mVideoSource = null;
        if (this.mAnchorView != null) {
            this.mAnchorView.clear();
        }
        unregisterNetworkReceiver();
        clearPendingActions();
    }

    /**
     * Pauses and logs feed_pause or detail_pause with play time and percent, where a finished play
     * counts as 100. enterBackground adds an enter_background event with the same time.
     */
    public void pauseWithReport(boolean enterBackground) {
        pauseVideo();
        JSONObject extJson = JsonUtils.newJsonObjectFromPairs("duration", "" + this.mPlayTime, "percent",
                String.valueOf(this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration)));
        this.mStatsReporter.sendEventWithExtra(this.mIsFeedMode ? "feed_pause" : "detail_pause", extJson);
        if (enterBackground) {
            this.mStatsReporter.sendEventWithExtra("enter_background", JsonUtils.newJsonObjectFromPairs("duration", "" + this.mPlayTime));
        }
    }

    /**
     * Shows the existing player again in mContainer and resumes it once a surface exists. The
     * surface flags are cleared and the surface is hidden and shown, so a new surface callback
     * arrives and attaches the player again.
     */
    public void continuePlay(boolean autoPlay) {
        logState("continuePlay");
        this.mSurfaceAttached = false;
        this.mSurfaceReady = false;
        this.mIsAutoPlay = autoPlay;
        this.mIsPausedAtList = false;
        this.mMediaLayout.showMediaView(this.mContainer);
        // On the main feed activity, an auto-play resumes at its anchor's size.
        if (this.mContextRef != null && this.mContextRef.get() instanceof ArticleMainActivity && autoPlay
                && this.mAnchorView != null) {
            View anchor = this.mAnchorView.get();
            if (anchor != null) {
                setContainerSize(anchor.getWidth(), anchor.getHeight());
            }
        }
        this.mMediaLayout.setSurfaceVisibility(View.GONE);
        this.mMediaLayout.setSurfaceVisibility(View.VISIBLE);
        // Feed auto-play resumes with the progress bar hidden; other plays show it.
        if (this.mIsFeedMode && isAutoPlay()) {
            this.mMediaLayout.setProgressHidden(true);
            this.mMediaLayout.hideToolBar(false, false);
        } else {
            this.mMediaLayout.setProgressHidden(false);
            this.mMediaLayout.hideToolBar(true, false);
        }
        // The ad detail button shows only in detail mode, for an ad that has a landing url.
        if (this.mAdId > 0L && !this.mIsFeedMode && !StringUtils.isEmpty(this.mAdUrl)) {
            this.mMediaLayout.setAdGoDetailVisible(true);
        } else {
            this.mMediaLayout.setAdGoDetailVisible(false);
        }
        this.mMediaLayout.dismissLoading();
        this.mMediaLayout.setFullscreenButtonVisible(!this.mIsHorizontalCover);
        refreshPlayerPosition(true);
        // mResumeFromSurface is used up here, so nothing is queued for that case.
        if (!this.mResumeFromSurface) {
            postWhenReady(new ContinuePlayRunnable(this));
        } else {
            this.mResumeFromSurface = false;
        }
    }

    /**
     * Builds the click label in priority order. A related stream gives click_stream_related_video,
     * and detail with a from-category gives that label as it is. Category __all__ gives
     * click_headline, another category c gives click_c, and otherwise the result is click.
     */
    private String getClickLabel(String clickTag) {
        if (this.mIsRelatedVideo && this.mIsRelatedStream) {
            clickTag = clickTag + "_stream_related_video";
        } else if (!this.mIsFeedMode && !StringUtils.isEmpty(this.mFromCategory)) {
            clickTag = this.mFromCategory;
        } else if ("__all__".equals(this.mCategoryName)) {
            clickTag = clickTag + "_headline";
        } else if (!StringUtils.isEmpty(this.mCategoryName)) {
            clickTag = clickTag + "_" + this.mCategoryName;
        }
        return clickTag;
    }

    @Override
    public String getEventCategory() {
        String category = "";
        if (!this.mIsFeedMode && !StringUtils.isEmpty(this.mFromCategory)) {
            if (this.mFromCategory.startsWith("click_")) {
                category = this.mFromCategory.substring(6);
            } else {
                category = this.mFromCategory;
            }
        }
        if (TextUtils.isEmpty(category)) {
            if (!TextUtils.isEmpty(this.mCategoryName)) {
                category = this.mCategoryName;
            } else {
                category = "";
            }
        }
        return category;
    }

    @Override
    public VideoEventReporter getStatsReporter() {
        return this.mStatsReporter;
    }

    @Override
    public void dismiss(boolean force) {
        logState("dismiss");
        Logger.d("VideoController", "dismiss");
        if (force || !this.mIsDismissing) {
            if (this.mAnchorView != null) {
                this.mAnchorView.clear();
            }
            if (!isJustExitedFullscreen() && !this.mIsFullScreen && !this.mIsDetached) {
                // Not marked as replaced. Force also lets releaseMediaFull proceed in feed mode
                // while dismissing.
                releaseMediaInternal(force, false);
            }
        }
    }

    /**
     * Showing no next item hides the related-video layout with its count-down.
     */
    @Override
    public void dismissAutoPlayTip() {
        if (this.mMediaLayout != null) {
            this.mMediaLayout.showAutoPlayNext(null);
        }
    }

    @Override
    public void resumeMedia(View view) {
        logState("resumeMedia");
        Logger.d("VideoController", "resumeMedia");
        if (this.mAnchorView == null || this.mAnchorView.get() == null) {
            this.mAnchorView = new WeakReference<>(view);
        }
        if (!this.mIsDismissing) {
            this.mAnchorView = new WeakReference<>(view);
            if (!this.mIsPlaybackCompleted) {
                // 0 is the state isMediaShown tests for.
                this.mMediaLayout.setVisibilityState(0);
            }
        }
        this.mIsDismissing = false;
    }

    @Override
    public void setVisibilityListener(VisibilityListener listener) {
        this.mFullscreenListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void setContainerListener(ContainerListener listener) {
        this.mContainerListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void setScaleListener(VideoScaleListener listener) {
        this.mScaleListenerRef = new WeakReference<>(listener);
    }

    /**
     * Tells the scale listener the current fullscreen state; called on fullscreen toggles and
     * container resizes.
     */
    private void dispatchScaleChanged() {
        VideoScaleListener listener = RefUtils.dereference(this.mScaleListenerRef);
        if (listener != null) {
            listener.onScaleChanged(this.mIsFullScreen);
        }
    }

    @Override
    public void setLogPb(String logPb) {
        this.mLogPb = logPb;
    }

    @Override
    public void setVideoStateListener(VideoStateListener listener) {
        this.mStateListenerRef = new WeakReference<>(listener);
    }

    @Override
    public IMediaLayout getMediaLayout() {
        return this.mMediaLayout;
    }

    @Override
    public boolean isJustExitedFullscreen() {
        return System.currentTimeMillis() - this.mLastDismissTime < 1000L;
    }

    @Override
    public boolean isJustEnteredFullscreen() {
        return System.currentTimeMillis() - this.mLastFullscreenTime < 1000L;
    }

    boolean hasContext() {
        return this.mContextRef != null && this.mContextRef.get() != null;
    }

    @Override
    public void onTrafficContinue() {
        if (hasContext() && this.mMediaLayout != null && this.mVideoSource != null) {
            this.mMediaLayout.hideTrafficTip();
            ClarityInfo clarity = VideoClaritySelector.selectClarity(this.mVideoSource.getVideoList());
            if (clarity == null) {
                clarity = this.mVideoSource.getVideo(2);
            }
            if (clarity != null && this.mVideoSource != null) {
                String url = VideoUtils.decodeUrl(clarity.mainUrl);
                if (isPaused()) {
                    continuePlay(isAutoPlay());
                } else {
                    playVideoUrl(this.mVideoSource.videoId, url);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        boolean handled = false;
        logState("backPress");
        if (isMediaShown()) {
            if (this.mIsFullScreen) {
                this.mIsFullScreen = !this.mIsFullScreen;
                this.mMediaLayout.changeMediaView(this.mContainer);
                this.mMediaLayout.exitFullScreen(this.mContainer, isPlayerPlaying());
                this.mMediaLayout.setTitleVisible(this.mIsFeedMode && this.mIsPlaybackCompleted);
                // 1 is Android's SCREEN_ORIENTATION_PORTRAIT.
                applyOrientation(1);
                this.mStatsReporter.sendLabelEvent("fullscreen_exit_back_key");
                VisibilityListener listener;
                if (this.mFullscreenListenerRef != null) {
                    listener = this.mFullscreenListenerRef.get();
                } else {
                    listener = null;
                }
                if (listener != null) {
                    listener.onToolBarVisibilityChanged(this.mIsFullScreen);
                }
                handled = true;
            } else if (!(activity instanceof ArticleMainActivity) && !this.mIsFeedMode && this.mContextRef != null
                    && this.mContextRef.get() instanceof NewDetailActivity) {
                this.mStatsReporter.sendLabelEvent("detail_video_close_key");
                releaseMedia();
                CloseListener closeListener;
                if (this.mReleaseListenerRef != null) {
                    closeListener = this.mReleaseListenerRef.get();
                } else {
                    closeListener = null;
                }
                // releaseMedia has already told the close listener.
                if (closeListener == null) {
                    Logger.e("VideoController", "close listenerRef is null or empty");
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public int getMediaViewHeight() {
        return this.mMediaLayout == null ? 0 : this.mMediaLayout.getContainerHeight();
    }

    public void setBindTag(Object tag) {
        this.mTag = tag;
    }

    @Override
    public Object getBindTag() {
        return this.mIsFullScreen ? null : this.mTag;
    }

    @Override
    public String getCategoryName() {
        return this.mCategoryName;
    }

    @Override
    public boolean isFullScreen() {
        return this.mIsFullScreen;
    }

    @Override
    public boolean isMediaShown() {
        return this.mMediaLayout != null && this.mMediaLayout.getVisibilityState() == 0;
    }

    @Override
    public void pauseVideo() {
        logState("pauseVideo");
        Logger.d("VideoController", "pauseVideo");
        if (this.mPlayStartTime > 0L) {
            this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
            this.mPlayStartTime = 0L;
        }
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.pause();
        }
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.onPause();
        }
        this.mMediaLayout.cancelAutoHide();
        this.mMediaLayout.showToolBar(true, this.mIsHorizontalCover, isPlayerPlaying());
        this.mMediaLayout.setPlayIcon(true);
    }

    @Override
    public boolean isPlayerPlaying() {
        return this.mMediaPlayer != null ? this.mMediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isPaused() {
        return this.mMediaPlayer != null ? this.mMediaPlayer.isPaused() : false;
    }

    @Override
    public boolean isCompleted() {
        return this.mIsPlaybackCompleted;
    }

    @Override
    public boolean isPlayerStopped() {
        return this.mMediaPlayer != null && this.mMediaPlayer.getState() == 209;
    }

    /**
     * 202 is MediaPlayerWrapper's state between prepareAsync and prepared.
     */
    public boolean isPreparing() {
        return this.mMediaPlayer != null && this.mMediaPlayer.getState() == 202;
    }

    /**
     * Nothing is preparing, prepared, playing or paused.
     */
    @Override
    public boolean isIdle() {
        return this.mMediaPlayer == null || !this.mMediaPlayer.isBusy() && !isPreparing();
    }

    /**
     * The same as isIdle: stopped, completed, released or failed, and nothing under way.
     */
    @Override
    public boolean isPlaybackIdle() {
        return isIdle();
    }

    /**
     * The player is preparing, prepared, playing or paused: what isIdle is not.
     */
    @Override
    public boolean isBusy() {
        return !isIdle();
    }

    @Override
    public void resumeVideo(boolean fromUser) {
        logState("resumeVideo");
        postWhenReady(new ResumeVideoRunnable(this, fromUser));
    }

    @Override
    public void handlePlayClick(IMediaLayout layout, View view) {
        logState("handlePlayClick");
        if (this.mMediaPlayer != null && hasContext()) {
            if (this.mMediaPlayer.isPlaying()) {
                pauseVideo();
                JSONObject extJson = JsonUtils.newJsonObjectFromPairs("duration", "" + this.mPlayTime, "percent",
                        String.valueOf(this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration)));
                this.mStatsReporter.sendEventWithExtra(this.mIsFeedMode ? "feed_pause" : "detail_pause", extJson);
                if (this.mAdId > 0L) {
                    String label = this.mIsFeedMode ? "feed_pause" : "detail_pause";
                    EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", label, this.mAdId, 0L,
                            this.mAdLogExtras);
                }
            } else {
                handleContinue();
            }
        }
    }

    /**
     * Restarts the progress timer and logs play when the player is in state 209, or continue
     * otherwise. It then starts the video unless the traffic cover takes over, and sends the
     * matching ad event.
     */
    void handleContinue() {
        logState("handleOnContinue");
        this.mMediaLayout.autoHideControls();
        stopUpdateTimeTask();
        startUpdateTimeTask();
        if (this.mMediaPlayer.getState() == 209) {
            this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_play" : "detail_play");
        } else {
            JSONObject extJson = JsonUtils.newJsonObjectFromPairs("duration", "" + this.mPlayTime, "percent",
                    String.valueOf(this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration)));
            this.mStatsReporter.sendEventWithExtra(this.mIsFeedMode ? "feed_continue" : "detail_continue", extJson);
        }
        if (!tryAutoPlay()) {
            startVideo(false);
        }
        if (this.mAdId > 0L) {
            if (this.mMediaPlayer.getState() == 209) {
                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad",
                        this.mIsFeedMode ? "feed_play" : "detail_play", this.mAdId, 0L, this.mAdLogExtras);
            } else {
                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad",
                        this.mIsFeedMode ? "feed_continue" : "detail_continue", this.mAdId, 0L, this.mAdLogExtras);
            }
        }
    }

    /**
     * Starts the player. isNewPlay marks the first start of a source; a resume of an auto-play is
     * muted in the feed and unmuted in detail. The seek position is used up and the completed flag
     * cleared. Resumes start the play clock here, while a new play starts it on its first frame.
     */
    void startVideo(boolean isNewPlay) {
        logState("startVideo");
        this.mMediaLayout.setPlayIcon(false);
        if (!isNewPlay && isAutoPlay()) {
            if (this.mIsFeedMode) {
                this.mMediaLayout.setNoSoundTipVisible(true);
                this.mMediaPlayer.setVolume(0, true);
            } else {
                this.mMediaLayout.setNoSoundTipVisible(false);
                this.mMediaPlayer.restoreVolume();
            }
        }
        // Mute from PlayOptions applies only to the first start.
        if (isNewPlay && this.mMuteOnStart) {
            setMute(true);
        }
        if (this.mMediaPlayer != null) {
            startMediaPlayer(isNewPlay, this.mSeekPosition);
            this.mSeekPosition = -1L;
        }
        this.mIsPlaybackCompleted = false;
        if (!isNewPlay && this.mPlayStartTime <= 0L) {
            this.mPlayStartTime = System.currentTimeMillis();
        }
        // The delay comes in seconds from settings: 5 gives a 5,000 ms delay. The first frame
        // cancels it.
        if (isNewPlay && AppData.getInstance().getDelayTaskSwitch() > 0) {
            this.mHandler.postDelayed(this.mDelayedStartRunnable, AppData.getInstance().getDelayTaskSeconds() * 1000);
        }
    }

    @Override
    public void switchClarity() {
        if (this.mPlayInfo != null && this.mPlayInfo.videoInfo != null) {
            ClarityInfo clarity = this.mMediaLayout.getCurrentClarity();
            if (this.mPlayLogger != null && clarity != null) {
                this.mPlayLogger.setVideoId(this.mVideoKey);
                this.mPlayLogger.setLastDefinition(this.mClarity);
                this.mClarity = clarity.definition;
                // Records how far into the play the clarity changed.
                this.mClarityChangeTime = VideoUtils.getPercent(this.mCurrentPosition, this.mDuration);
                this.mPlayLogger.setDefinition(this.mClarity);
                this.mPlayLogger.setVideoSize(clarity.size);
                this.mPlayLogger.onClarityChanged();
            }
            String url = resolvePlayUrl(VideoUtils.decodeUrl(clarity.mainUrl));
            if (!StringUtils.isEmpty(url)) {
                this.mVideoUrl = url;
                if (this.mMediaPlayer != null) {
                    // The current player is stopped, not released, and kept as previous; the one
                    // before it is released.
                    this.mMediaPlayer.stop();
                    if (this.mPreviousPlayer != null) {
                        this.mPreviousPlayer.release();
                    }
                    this.mPreviousPlayer = this.mMediaPlayer;
                }
                this.mMediaLayout.releaseMediaPlayer();
                this.mHandler = new WeakHandler(this);
                this.mMediaPlayer = new MediaPlayerWrapper(this.mHandler);
                this.mMediaPlayer.setDataSource(url);
                updatePlayerInfo(url);
                // The progress cache, which updateProgress writes on every tick, supplies the
                // position to resume at.
                Pair progress = VideoProgressCache.getProgress(this.mVideoKey);
                if (progress != null) {
                    this.mSeekPosition = (Long) progress.first;
                }
                this.mMediaLayout.showMediaView(this.mContainer);
                this.mMediaLayout.setPlayIcon(false);
                this.mMediaLayout.resetProgress();
                this.mMediaLayout.showLoading();
                this.mSurfaceAttached = false;
                this.mSurfaceReady = false;
                this.mBufferingCount = 0;
                this.mMediaLayout.setSurfaceVisibility(View.GONE);
                this.mMediaLayout.setSurfaceVisibility(View.VISIBLE);
                this.mMediaLayout.setPlayIcon(false);
                this.mMediaLayout.resetProgress();
                this.mMediaLayout.showLoading();
                if (this.mAutoFullscreen) {
                    enableAutoFullscreen();
                }
                if (this.mPlayerStatsTracker != null) {
                    // Status listeners see a pause until the new player starts.
                    this.mPlayerStatsTracker.onPause();
                }
                postWhenReady(new ClarityChangeRunnable(this));
            }
        }
    }

    /**
     * Routes http urls through the local caching proxy when it is enabled.
     */
    private String resolvePlayUrl(String url) {
        String backupUrl3 = null;
        if (TtUtils.isHttpUrl(url) && this.mUseProxy && AppData.getInstance().isVideoProxyEnabled()) {
            ProxyServer proxyServer = ProxyServer.getInstance();
            // The cache key is the video key plus the selected clarity's label, so each clarity
            // caches separately. The backup urls go along for the proxy to fall back on.
            String cacheKey = this.mVideoKey;
            ClarityInfo clarity;
            String backupUrl1;
            String backupUrl2;
            if (this.mPlayInfo != null && this.mPlayInfo.videoInfo != null
                    && (clarity = VideoClaritySelector.selectClarity(this.mPlayInfo.videoInfo.getVideoList())) != null) {
                backupUrl1 = VideoUtils.decodeUrl(clarity.backupUrl1);
                backupUrl2 = VideoUtils.decodeUrl(clarity.backupUrl2);
                backupUrl3 = VideoUtils.decodeUrl(clarity.backupUrl3);
                if (!TextUtils.isEmpty(clarity.label)) {
                    cacheKey = cacheKey + clarity.label;
                }
            } else {
                backupUrl2 = null;
                backupUrl1 = null;
            }
            String proxyUrl = proxyServer.getProxyUrl(cacheKey, url, backupUrl1, backupUrl2, backupUrl3);
            // A loopback url means the proxy will serve the video. The logger marks proxy use and
            // preloading starts under the same key.
            if (proxyUrl.startsWith("http://127.0.0.1")) {
                if (this.mPlayLogger != null) {
                    this.mPlayLogger.setProxyFlag(-1L);
                }
                proxyServer.preload(cacheKey, url, backupUrl1, backupUrl2, backupUrl3);
            }
            url = proxyUrl;
        }
        return url;
    }

    /**
     * Tells the logger the player type and version, and whether the url goes through the loopback
     * proxy.
     */
    private void updatePlayerInfo(String url) {
        if (this.mMediaPlayer != null && this.mPlayLogger != null && url != null) {
            this.mPlayLogger.setPlayerInfo(this.mMediaPlayer.getPlayerType(), url.startsWith("http://127.0.0.1"),
                    this.mMediaPlayer.getPlayerVersion());
        }
    }

    /**
     * Sets landscape or portrait layout mode from shouldUseLandscape before starting, then reports
     * play to status listeners.
     */
    void startMediaPlayer(boolean isNewPlay, long seekPosition) {
        logState("startMediaPlayer");
        if (shouldUseLandscape()) {
            this.mMediaLayout.setLandscapeMode();
        } else {
            this.mMediaLayout.setPortraitMode();
        }
        this.mMediaPlayer.startPlayback(isNewPlay, this.mSeekPosition);
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.onPlay();
        }
    }

    @Override
    public void handleOrientationChanged(int orientation) {
        logState("handleOrientationChanged orientation: " + orientation);
        if (isMediaShown() && !this.mIsFullscreenSwitching && this.mMediaPlayer != null) {
            if (orientation == 0) {
                int state = this.mMediaPlayer.getState();
                if ((state == 207 || state == 206 || state == 208 || state == 205 || state == 202)
                        && !this.mIsFullScreen) {
                    handleFullScreenClick(this.mMediaLayout, (View) null);
                }
            }
            if (orientation == 1 && this.mIsFullScreen) {
                handleFullScreenClick(this.mMediaLayout, (View) null);
            }
        }
    }

    /**
     * The video page's own orientation listener tells the device's turn here (1 upright, 0 on its
     * side): the player takes it as it takes the sensor's, and a portrait video (landscape mode)
     * stays as it is.
     */
    public void setOrientation(int orientation) {
        if (!shouldUseLandscape()) {
            handleOrientationChanged(orientation);
        }
    }

    @Override
    public void handleSeekGestureEnd() {
        if (this.mMediaLayout != null && this.mMediaLayout.dismissDurationDialog()
                && this.mDragPosition != this.mCurrentPosition && this.mIsFullScreen) {
            this.mDragTargetPosition = this.mDragPosition;
            stopUpdateTimeTask();
            seekTo(this.mDragTargetPosition);
            startUpdateTimeTask();
            this.mMediaLayout.autoHideControls();
            this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_move_bar" : "detail_move_bar");
            if (isSeekBeyondBuffer((int) (this.mCurrentPosition * 100L / this.mDuration))) {
                this.mMediaLayout.showLoading();
                if (this.mPlayerStatsTracker != null) {
                    this.mPlayerStatsTracker.onPause();
                }
                if (this.mPlayStartTime > 0L) {
                    this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                    this.mPlayStartTime = 0L;
                }
                this.mIsStartedReported = false;
                if (this.mPlayLogger != null) {
                    this.mPlayLogger.onSeekBuffering(this.mVideoKey, this.mVideoUrl);
                }
            }
        }
    }

    @Override
    public void handleVolumeGesture(float distance, boolean up, int percent) {
        if (this.mIsFullScreen && this.mMediaPlayer != null && this.mMediaLayout != null) {
            Context context = this.mContextRef.get();
            int maxVolume = this.mMediaPlayer.getMaxVolume();
            if (percent <= 0) {
                percent = this.mMediaPlayer.getVolume() * 100 / maxVolume;
            }
            float delta = distance / 3.0F;
            int newPercent;
            if (up) {
                newPercent = (int) (delta + percent);
            } else {
                newPercent = (int) (percent - delta);
            }
            this.mMediaPlayer.setVolume(maxVolume * newPercent / 100, false);
            if (this.mMediaLayout.showVolumeDialog(context, newPercent)) {
                this.mStatsReporter.sendLabelEvent("fullscreen_drag_volume");
            }
        }
    }

    @Override
    public void handleSeekGesture(float distance, int range, boolean forward, boolean fromUser) {
        if (this.mMediaPlayer != null && hasContext() && this.mCurrentPosition > 0L && this.mMediaLayout != null) {
            Context context = this.mContextRef.get();
            if (this.mMediaPlayer.getState() == 206 && this.mDuration != 0L) {
                int offset = (int) (distance / (range <= 0 ? 1 : range) * this.mDuration);
                if (forward) {
                    this.mDragPosition += offset;
                } else {
                    this.mDragPosition -= offset;
                }
                if (this.mDragPosition > this.mDuration) {
                    this.mDragPosition = this.mDuration;
                }
                if (this.mDragPosition < 0L) {
                    this.mDragPosition = 0L;
                }
                // When showProgressDialog returns true, the drag starts again from the current
                // position and the drag event is logged.
                if (this.mMediaLayout.showProgressDialog(context, forward, fromUser, this.mDragPosition, this.mDuration)) {
                    this.mDragPosition = this.mCurrentPosition;
                    this.mStatsReporter.sendLabelEvent("fullscreen_drag_process");
                }
            }
        }
    }

    @Override
    public boolean isPlayerStarted() {
        return this.mMediaPlayer != null ? this.mMediaPlayer.isBusy() : false;
    }

    @Override
    public void releasePlayer() {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
        }
    }

    /**
     * Seeks and tells status listeners. Clearing mIsBufferingStarted keeps the stall this seek
     * causes out of the clarity-switch count.
     */
    public void seekTo(long position) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.seekTo(position);
            if (this.mPlayerStatsTracker != null) {
                this.mPlayerStatsTracker.onSeek(position);
            }
            this.mIsBufferingStarted = false;
        }
    }

    private boolean isSeekBeyondBuffer(int percent) {
        return this.mMediaLayout.isSecondaryAhead(percent);
    }

    @Override
    public void onStopTrackingTouch(IMediaLayout layout, SeekBar seekBar) {
        stopUpdateTimeTask();
        seekTo(this.mDragTargetPosition);
        startUpdateTimeTask();
        this.mMediaLayout.autoHideControls();
        this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_move_bar" : "detail_move_bar");
        JSONObject extJson = new JSONObject();
        try {
            if (this.mPlayStartTime > 0L) {
                this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                this.mPlayStartTime = 0L;
            }
            if (this.mDragTargetPosition - this.mDragStartPosition > 0L) {
                extJson.put("drag_pct", VideoUtils.getPercent(this.mDragTargetPosition - this.mDragStartPosition, this.mDuration));
                extJson.put("drag_time", this.mDragTargetPosition - this.mDragStartPosition);
            } else {
                extJson.put("drag_pct", VideoUtils.getPercent(this.mDragStartPosition - this.mDragTargetPosition, this.mDuration) * -1);
                extJson.put("drag_time", -1L * (this.mDragStartPosition - this.mDragTargetPosition));
            }
            extJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
            extJson.put("position", this.mIsFeedMode ? "list" : "detail");
            if (this.mArticle != null) {
                extJson.put("item_id", this.mArticle.itemId);
            }
        } catch (JSONException e) {
        }
        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "drag_bar", "video_bar",
                this.mArticle != null ? this.mArticle.groupId : 0L, this.mAdId, extJson);
        // The bar's own progress is the percent used for the buffered check.
        if (isSeekBeyondBuffer(seekBar.getProgress())) {
            this.mMediaLayout.showLoading();
            if (this.mPlayerStatsTracker != null) {
                this.mPlayerStatsTracker.onPause();
            }
            if (this.mPlayStartTime > 0L) {
                this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                this.mPlayStartTime = 0L;
            }
            this.mIsStartedReported = false;
            if (this.mPlayLogger != null) {
                this.mPlayLogger.onSeekBuffering(this.mVideoKey, this.mVideoUrl);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(IMediaLayout layout, SeekBar seekBar) {
        stopUpdateTimeTask();
        this.mDragStartPosition = this.mDragTargetPosition;
        this.mMediaLayout.cancelAutoHide();
    }

    @Override
    public void onProgressChanged(IMediaLayout layout, SeekBar seekBar, int progress, boolean fromUser) {
        if (hasContext()) {
            Context context = this.mContextRef.get();
            if (this.mDuration > 0L) {
                this.mDragTargetPosition = (int) (progress * this.mDuration * 1.0F
                        / context.getResources().getInteger(R.integer.video_progress_max));
            } else {
                this.mDragTargetPosition = 0L;
            }
            if (this.mMediaLayout != null && this.mDragTargetPosition > 0L && this.mDragTargetPosition <= this.mDuration) {
                this.mMediaLayout.setPlayTime(this.mDragTargetPosition);
            }
        }
    }

    @Override
    public void toggleFullScreen(IMediaLayout layout, View view, boolean reverse, boolean byGravity) {
        if (hasContext()) {
            this.mIsFullScreen = !this.mIsFullScreen;
            // A switch from the fullscreen button blocks sensor rotation until applyOrientation
            // goes back to portrait.
            if (view != null && view.getId() == R.id.video_full_screen) {
                this.mIsFullscreenSwitching = true;
            }
            if (!(this.mContextRef.get() instanceof Activity)) {
                Logger.d("VideoController", "context is not activity, not support this function.");
            } else {
                JSONObject extJson = AutoPlayCoordinator.buildAutoPlayParams(
                        this.mFullscreenHostRef != null ? this.mFullscreenHostRef.get() : null, this.mIsRelatedVideo);
                if (this.mIsFullScreen) {
                    this.mIsLandscape = shouldUseLandscape();
                    this.mMediaLayout.changeMediaView(this.mContainerGroup);
                    this.mMediaLayout.enterFullScreen(this.mContainerGroup, isPlayerPlaying(), false);
                    this.mMediaLayout.setTitleVisible(false);
                    applyOrientation(reverse ? 8 : 0);
                    if (this.mStatsReporter != null) {
                        if (byGravity) {
                            this.mStatsReporter.sendFullscreenEvent(this.mIsFeedMode ? "feed_fullscreen" : "detail_fullscreen",
                                    "gravity_sensing", shouldUseLandscape(), extJson);
                        } else {
                            this.mStatsReporter.sendFullscreenEvent(this.mIsFeedMode ? "feed_fullscreen" : "detail_fullscreen",
                                    "click", shouldUseLandscape(), extJson);
                        }
                    }
                } else {
                    this.mMediaLayout.changeMediaView(this.mContainer);
                    this.mMediaLayout.exitFullScreen(this.mContainer, isPlayerPlaying());
                    this.mMediaLayout.setTitleVisible(this.mIsFeedMode && this.mIsPlaybackCompleted);
                    applyOrientation(1);
                    if (this.mStatsReporter != null) {
                        if (byGravity) {
                            this.mStatsReporter.sendFullscreenEvent(
                                    this.mIsFeedMode ? "feed_fullscreen_exit" : "detail_fullscreen_exit_gravity",
                                    "gravity_sensing", shouldUseLandscape(), extJson);
                        } else {
                            this.mStatsReporter.sendFullscreenEvent(
                                    this.mIsFeedMode ? "feed_fullscreen_exit" : "detail_fullscreen_exit",
                                    "click", shouldUseLandscape(), extJson);
                        }
                    }
                    this.mIsLandscape = false;
                }
                VisibilityListener listener;
                if (this.mFullscreenListenerRef != null) {
                    listener = this.mFullscreenListenerRef.get();
                } else {
                    listener = null;
                }
                if (listener != null) {
                    listener.onToolBarVisibilityChanged(this.mIsFullScreen);
                }
                dispatchScaleChanged();
                if (this.mIsFullScreen && this.mAdId > 0L) {
                    String label = this.mIsFeedMode ? "feed_fullscreen" : "detail_fullscreen";
                    EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", label, this.mAdId, 0L,
                            this.mAdLogExtras);
                }
            }
        }
    }

    @Override
    public void handleFullScreenClick(IMediaLayout layout, View view) {
        toggleFullScreen(layout, view, false, false);
    }

    @Override
    public void applyOrientation(int orientation) {
        if (hasContext()) {
            if (orientation != 0 && orientation != 8) {
                this.mIsFullscreenSwitching = false;
            }
            Context context = this.mContextRef.get();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!shouldUseLandscape()) {
                    try {
                        activity.setRequestedOrientation(orientation);
                    } catch (Throwable e) {
                    }
                }
                if (this.mMediaLayout != null) {
                    this.mMediaLayout.updateSurfaceSize(false);
                    this.mMediaLayout.dismissDurationDialog();
                }
                if (isFullScreen()) {
                    this.mLastFullscreenTime = System.currentTimeMillis();
                    SystemUiUtils.hideSystemUi(activity);
                } else {
                    this.mLastDismissTime = System.currentTimeMillis();
                    SystemUiUtils.showSystemUi(activity);
                }
            }
        }
    }

    @Override
    public void handleCloseClick(IMediaLayout layout, View view) {
        logState("handleCloseClick");
        if (!this.mIsFeedMode) {
            this.mStatsReporter.sendLabelEvent("detail_video_close_button");
        }
        this.mMediaLayout.releaseMediaPlayer();
        releaseMedia();
    }

    /**
     * True for articles shown as portrait video, unless landscape is disabled or rotation is
     * locked. Fullscreen then keeps the device orientation and the layout uses landscape mode.
     */
    public boolean shouldUseLandscape() {
        return this.mArticle != null && this.mArticle.isShowPortraitArticle()
                && !AppData.getInstance().isVideoLandscapeDisabled()
                && !AppData.getInstance().isVideoRotateLocked();
    }

    @Override
    public boolean isLandscape() {
        return this.mIsLandscape;
    }

    @Override
    public boolean isImmersiveMode() {
        return false;
    }

    @Override
    public boolean isLocalPlay() {
        return false;
    }

    @Override
    public void handleAdClick() {
        Context context;
        if (this.mContextRef != null) {
            context = this.mContextRef.get();
        } else {
            context = null;
        }
        if (context == null) {
            context = NewMediaBaseApplication.getAppContext();
        }
        if (!StringUtils.isEmpty(this.mAdUrl)) {
            if (this.mAdId > 0L) {
                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", "ad_click", this.mAdId, 0L,
                        this.mAdLogExtras);
                AdUtils.trackUrl(this.mAdUrl, NewMediaBaseApplication.getAppContext());
            }
            AdsAppBaseActivity.openUrl(context, this.mAdUrl, null);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (this.mMediaPlayer != null) {
            if (mute) {
                this.mMediaPlayer.setVolume(0, true);
            } else {
                this.mMediaPlayer.restoreVolume();
            }
        }
    }

    /**
     * Shows the sound button and starts muted; it does nothing without a layout or player.
     */
    private void enableAutoFullscreen() {
        if (this.mMediaLayout != null && this.mMediaPlayer != null) {
            this.mMediaLayout.setSoundVisible(true);
            setMute(true);
        }
    }

    @Override
    public void handleScreenClick(IMediaLayout layout, View view, boolean showControls, boolean animate) {
        if (this.mMediaPlayer != null && (!this.mIsFeedMode || !isAutoPlay()) && !this.mIsFinished) {
            if (showControls) {
                if (this.mIsPlaybackCompleted) {
                    this.mMediaLayout.setTitleVisible(false);
                } else if (this.mIsHorizontalCover) {
                    this.mMediaLayout.showToolBar(animate, true, isPlayerPlaying());
                } else {
                    this.mMediaLayout.showToolBarWithFlags(animate, isPlayerPlaying());
                }
            }
            if (this.mMediaPlayer.isPlaying()) {
                this.mMediaLayout.cancelAutoHide();
                this.mMediaLayout.autoHideControls();
            } else {
                this.mMediaLayout.cancelAutoHide();
            }
            if (showControls && this.mStatsReporter != null) {
                this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_click_screen" : "detail_click_screen");
            }
        }
    }

    @Override
    public void handleBackClick(IMediaLayout layout, View view) {
        if (this.mIsFullScreen) {
            this.mIsFullScreen = !this.mIsFullScreen;
            this.mMediaLayout.changeMediaView(this.mContainer);
            this.mMediaLayout.exitFullScreen(this.mContainer, isPlayerPlaying());
            applyOrientation(1);
            VisibilityListener listener = RefUtils.dereference(this.mFullscreenListenerRef);
            if (listener != null) {
                listener.onToolBarVisibilityChanged(this.mIsFullScreen);
            }
        } else {
            this.mIsUserClosed = true;
            this.mIsRestoring = true;
            releaseMedia();
        }
    }

    /** The player's back text goes back as the back button does. */
    @Override
    public void onOptionClick(IMediaLayout layout, View view) {
        handleBackClick(layout, view);
    }

    @Override
    public void exitFullscreen() {
        if (this.mMediaLayout != null && this.mIsFullScreen) {
            handleBackClick(this.mMediaLayout, null);
        }
    }

    @Override
    public boolean isPausedByUser() {
        return isPaused() && this.mMediaPlayer != null && !this.mMediaPlayer.isPausedByFocus();
    }

    @Override
    public void handleFullscreenBackClick(IMediaLayout layout, View view) {
        exitFullScreen(layout, view, false);
    }

    @Override
    public void exitFullScreen(IMediaLayout layout, View view, boolean byGravity) {
        if (hasContext()) {
            this.mIsFullScreen = !this.mIsFullScreen;
            if (!(this.mContextRef.get() instanceof Activity)) {
                Logger.d("VideoController", "context is not activity, not support this function.");
            } else {
                this.mMediaLayout.changeMediaView(this.mContainer);
                this.mMediaLayout.exitFullScreen(this.mContainer, isPlayerPlaying());
                this.mMediaLayout.setTitleVisible(this.mIsFeedMode && this.mIsPlaybackCompleted);
                applyOrientation(1);
                VisibilityListener listener;
                if (this.mFullscreenListenerRef != null) {
                    listener = this.mFullscreenListenerRef.get();
                } else {
                    listener = null;
                }
                if (listener != null) {
                    listener.onToolBarVisibilityChanged(this.mIsFullScreen);
                }
                if (this.mArticle != null) {
                    JSONObject extJson = new JSONObject();
                    try {
                        extJson.put("item_id", this.mArticle.itemId);
                        extJson.put("aggr_type", this.mArticle.subType);
                    } catch (JSONException e) {
                    }
                    if (this.mStatsReporter != null) {
                        JSONObject fullscreenExtra = AutoPlayCoordinator.buildAutoPlayParams(
                                this.mFullscreenHostRef != null ? this.mFullscreenHostRef.get() : null,
                                this.mIsRelatedVideo);
                        if (byGravity) {
                            this.mStatsReporter.sendFullscreenEvent(
                                    this.mIsFeedMode ? "feed_fullscreen_exit" : "detail_fullscreen_exit",
                                    "gravity_sensing", shouldUseLandscape(), fullscreenExtra);
                        } else {
                            this.mStatsReporter.sendFullscreenEvent(
                                    this.mIsFeedMode ? "feed_fullscreen_exit" : "detail_fullscreen_exit",
                                    "back_button", shouldUseLandscape(), fullscreenExtra);
                        }
                    }
                }
                refreshPlayerPosition(true);
            }
        }
    }

    @Override
    public void handleRetryClick(IMediaLayout layout, View view) {
        logState("handleRetryClick");
        this.mMediaPlayer.reset();
        this.mPlayLogger = new VideoStatistics(NewMediaBaseApplication.getAppContext(), this.mVideoKey);
        this.mPlayLogger.onResume(this.mPlayId);
        tryPlay("", this.mVideoKey, this.mVideoSourceType, null);
    }

    @Override
    public void onSurfaceCreated(IMediaLayout layout, SurfaceHolder holder) {
        logState("surfaceCreated");
        Logger.d("VideoController", "surfaceCreated");
        if (!this.mSurfaceAttached) {
            this.mSurfaceReady = true;
            if (this.mMediaPlayer != null && hasContext()) {
                this.mMediaPlayer.setDisplay(holder);
                this.mSurfaceAttached = true;
                Context context = this.mContextRef.get();
                if (this.mResumeFromSurface) {
                    pauseVideo();
                } else {
                    runPendingActions();
                }
            }
        }
    }

    @Override
    public boolean isRenderStarted() {
        return this.mIsFirstFrameRendered;
    }

    @Override
    public boolean isPrepared() {
        return this.mMediaPlayer != null && this.mMediaPlayer.isBusy();
    }

    @Override
    public void onTextureCreated(IMediaLayout layout, Surface surface) {
        logState("textureViewCreated");
        Logger.d("VideoController", "textureViewCreated");
        this.mSurfaceReady = true;
        if (!this.mSurfaceAttached && this.mMediaPlayer != null && hasContext()) {
            this.mMediaPlayer.setSurface(surface);
            this.mSurfaceAttached = true;
            if (this.mResumeFromSurface) {
                pauseVideo();
            } else {
                runPendingActions();
            }
        }
    }

    @Override
    public void onTextureDestroyed(IMediaLayout layout, Surface surface) {
        logState("textureViewDestroyed");
        this.mSurfaceReady = false;
        this.mSurfaceAttached = false;
    }

    @Override
    public long getCurrentPosition() {
        return !isPlayerPlaying() && !isPaused() ? -1L : this.mCurrentPosition;
    }

    @Override
    public boolean handleFollowClick() {
        boolean followed = false;
        this.mIsSubscribing = true;
        Context context = getContext();
        if (context != null) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                ToastHelper.showToast(context, context.getResources().getString(R.string.network_unavailable));
            } else if (this.mArticle != null && this.mArticle.userInfo != null && this.mArticle.userInfo.entry != null
                    && this.mArticle.userInfo.id > 0L) {
                boolean subscribed = this.mArticle.userInfo.entry.isSubscribed();
                // Login is checked only when not yet followed, and a follow needs both the check
                // and the not-yet-followed state.
                if ((subscribed || SubscribedVideoPgcManager.checkLoginBeforeFollow(getContext(),
                        AccountLoginDialog.Position.PROFILE)) && !subscribed) {
                    this.mArticle.userInfo.entry.setSubscribed(true);
                    EntryItem item = EntryItem.obtain(this.mArticle.userInfo.id);
                    SubscribeManager.getInstance().setEntrySubscribed(item, true);
                    SubscribedVideoPgcManager.getInstance(context).addUser(this.mArticle.userInfo);
                    AppLog.onEventV3("rt_follow",
                            JsonUtils.newJsonObjectFromPairs("position", !isFullScreen() ? "list" : "fullscreen", "to_user_id",
                                    String.valueOf(this.mArticle.userInfo.userId), "show_stage",
                                    String.valueOf(this.mFollowShowStage)));
                    this.mIsSubscribing = true;
                    followed = true;
                }
            }
        }
        return followed;
    }

    /**
     * Clears both flags so the next SurfaceHolder callback is attached again by onSurfaceCreated.
     */
    @Override
    public void onSurfaceDestroyed(IMediaLayout layout, SurfaceHolder holder) {
        logState("surfaceDestroyed");
        this.mSurfaceReady = false;
        this.mSurfaceAttached = false;
        Logger.d("VideoController", "surfaceDestroyed");
    }

    @Override
    public boolean isPausedAtList() {
        return this.mIsPausedAtList;
    }

    @Override
    public void setSizeChanging(boolean sizeChanging) {
        this.mIsSizeChanging = sizeChanging;
    }

    @Override
    public void setTabPosition(int tabPosition) {
        this.mTabPosition = tabPosition;
    }

    @Override
    public void releaseMedia() {
        logState("releaseMedia");
        this.mIsPausedAtList = false;
        this.mResumeFromSurface = false;
        releaseMediaInternal(false, false);
    }

    /**
     * Like releaseMedia, but the caller decides whether fullscreen is left.
     */
    public void releaseMediaWithFullscreen(boolean exitFullscreen) {
        logState("releaseMedia");
        this.mIsPausedAtList = false;
        this.mResumeFromSurface = false;
        releaseMediaFull(false, false, exitFullscreen);
    }

    private void releaseMediaInternal(boolean force, boolean replaced) {
        releaseMediaFull(force, replaced, true);
    }

    /**
     * Ends the current play. In detail mode the close listener is told first, even when the guard
     * then stops the release. Past the guard it saves the position, stops the player, leaves
     * fullscreen if asked and logs break and over events. It then tells the container listener
     * whether a new play replaces this one and resets all per-play fields.
     */
    private void releaseMediaFull(boolean force, boolean replaced, boolean exitFullscreen) {
        logState("releaseMedia forceRelease: " + force);
        ProxyServer.getInstance().cancelAll();
        CloseListener closeListener;
        if (this.mReleaseListenerRef != null) {
            closeListener = this.mReleaseListenerRef.get();
        } else {
            closeListener = null;
        }
        boolean userClosed = this.mIsUserClosed;
        this.mIsUserClosed = false;
        if (!this.mIsFeedMode && closeListener != null) {
            closeListener.onClose(userClosed);
        }
        if (hasContext() && this.mMediaLayout != null && this.mMediaPlayer != null
                && (force || !this.mIsFeedMode || !this.mIsDismissing)) {
            Logger.d("VideoController", "releaseMedia");
            if (this.mIsRelatedVideo && this.mFullscreenHostRef != null) {
                AutoPlayCoordinator.breakAutoPlay(this, this.mFullscreenHostRef.get());
            }
            if (this.mPreloadTask != null) {
                this.mPreloadTask.cancel();
            }
            if (this.mMediaPlayer != null) {
                // An unfinished play saves its position for the next restore; a finished one
                // already removed its entry on completion.
                if (!this.mIsPlaybackCompleted) {
                    long position = getCurrentPosition();
                    if (position > 0L && !StringUtils.isEmpty(this.mVideoKey)) {
                        VideoProgressCache.saveProgress(this.mVideoKey, position, this.mIsFeedMode);
                    }
                }
                this.mMediaPlayer.stop();
            }
            if (this.mPlayerStatsTracker != null) {
                this.mPlayerStatsTracker.onRelease();
            }
            this.mMediaLayout.setFollowVisibility(View.GONE);
            this.mLastVideoId = this.mArticle != null ? this.mArticle.groupId : 0L;
            this.mMediaLayout.hideTrafficTip();
            if (this.mIsFullScreen && exitFullscreen) {
                this.mIsFullScreen = !this.mIsFullScreen;
                this.mMediaLayout.changeMediaView(this.mContainer);
                this.mMediaLayout.exitFullScreen(this.mContainer, isPlayerPlaying());
                applyOrientation(1);
                VisibilityListener listener;
                if (this.mFullscreenListenerRef != null) {
                    listener = this.mFullscreenListenerRef.get();
                } else {
                    listener = null;
                }
                if (listener != null) {
                    listener.onToolBarVisibilityChanged(this.mIsFullScreen);
                }
            }
            this.mMediaLayout.releaseMediaPlayer();
            stopUpdateTimeTask();
            this.mHandler.removeCallbacks(this.mDelayedStartRunnable);
            this.mVideoSource = null;
            if (this.mAnchorView != null) {
                this.mAnchorView.clear();
            }
            this.mTag = null;
            // The logger gets completion, release time and the player's log before the over events
            // are built.
            if (this.mPlayLogger != null && !StringUtils.isEmpty(this.mVideoKey)) {
                this.mPlayLogger.setCompleted(this.mIsPlaybackCompleted);
                this.mPlayLogger.setReleaseTime(0L);
                this.mPlayLogger.setPlayerLog(this.mMediaPlayer.getPlayLog());
            }
            // Breaks count only for unfinished plays the user started.
            if (!this.mIsPlaybackCompleted && !StringUtils.isEmpty(this.mVideoKey)
                    && (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay())) {
                this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_break" : "detail_break");
            }
            JSONObject extJson = new JSONObject();
            try {
                if (this.mPlayStartTime > 0L) {
                    this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                    this.mPlayStartTime = 0L;
                }
                extJson.put("duration", this.mPlayTime);
                extJson.put("percent", this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                extJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                if (this.mArticle != null && this.mArticle.videoSubjectId > 0L) {
                    extJson.put("video_subject_id", this.mArticle.videoSubjectId);
                }
                appendAutoPlayInfo(extJson);
            } catch (Exception e) {
            }
            if (!this.mIsPlaybackCompleted && this.mAdId > 0L && (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay())) {
                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad",
                        this.mIsFeedMode ? "feed_break" : "detail_break", this.mAdId, 0L, extJson);
            }
            // Local plays send video_over under click_local_video or click_cache, read from the
            // stored local info.
            if (isLocalPlay() && this.mLocalVideoInfo != null) {
                try {
                    JSONObject localInfo = JsonUtils.parseJsonObject(this.mLocalVideoInfo);
                    boolean localVideoFromOther = JsonUtil.optBoolean(localInfo, "local_video_from_other", false);
                    long groupId = JsonUtil.optLong(localInfo, "group_id", 0L);
                    long itemId = JsonUtil.optLong(localInfo, "item_id", 0L);
                    JSONObject overJson = new JSONObject();
                    overJson.put("item_id", itemId);
                    overJson.put("duration", this.mPlayTime);
                    overJson.put("percent", this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                    logV3Event("video_over", localVideoFromOther ? "click_local_video" : "click_cache", groupId, 0L,
                            appendClarityInfo(overJson));
                } catch (Exception e) {
                }
            }
            if (!this.mIsPlaybackCompleted && this.mArticle != null && !isLocalPlay()) {
                try {
                    extJson.put("position", this.mIsFeedMode ? "list" : "detail");
                    extJson.put("item_id", this.mArticle.itemId);
                    extJson.put("aggr_type", this.mArticle.subType);
                    if (this.mArticle != null && this.mArticle.videoSubjectId > 0L) {
                        extJson.put("video_subject_id", this.mArticle.videoSubjectId);
                    }
                    extJson = appendClarityInfo(extJson);
                    Hashtag.attachToLog(this.mArticle, extJson);
                } catch (JSONException e) {
                }
                // Feed auto-play logs feed_auto_over, under embeded_ad for ads. A click-labelled
                // over follows when the user had tapped it.
                if (this.mIsAutoPlay && this.mIsFeedMode) {
                    JSONObject autoJson = new JSONObject();
                    try {
                        autoJson.put("play_time", this.mPlayTime);
                        autoJson.put("pct", VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                        autoJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                        autoJson.put("position", this.mIsFeedMode ? "list" : "detail");
                        if (this.mArticle != null) {
                            autoJson.put("item_id", this.mArticle.itemId);
                            if (this.mArticle.videoSubjectId > 0L) {
                                autoJson.put("video_subject_id", this.mArticle.videoSubjectId);
                            }
                        }
                        Hashtag.attachToLog(this.mArticle, autoJson);
                    } catch (JSONException e) {
                    }
                    if (this.mAdId > 0L) {
                        EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", "feed_auto_over",
                                this.mAdId, 0L, autoJson);
                    } else {
                        JSONObject autoOverJson = appendClarityInfo(autoJson);
                        logV3Event(getPlayLabel("video_over"), "feed_auto_over", this.mArticle.groupId, 0L, autoOverJson);
                    }
                    if (this.mIsPlayedOnce) {
                        logV3Event(getPlayLabel("video_over"), getClickLabel("click"), this.mArticle.groupId, this.mAdId,
                                extJson);
                    }
                } else {
                    logV3Event(getPlayLabel("video_over"), getClickLabel("click"), this.mArticle.groupId, this.mAdId,
                            extJson);
                }
            }
            ContainerListener containerListener = RefUtils.dereference(this.mContainerListenerRef);
            if (containerListener != null) {
                // replaced tells the host whether another video follows at once.
                containerListener.onRelease(replaced);
            }
            this.mIsRelatedVideo = false;
            this.mIsRelatedStream = false;
            this.mIsSlipAutoPlay = false;
            this.mFullscreenHostRef = null;
            this.mClarity = "";
            this.mClarityChangeTime = 0;
            this.mIsAutoPlay = false;
            this.mIsPlayedOnce = false;
            this.mAdUrl = null;
            this.mCategoryName = null;
            this.mPlayTime = 0L;
            this.mPlayStartTime = 0L;
            this.mCurrentPosition = 0L;
            this.mDuration = 0L;
            this.mIsPlaybackCompleted = false;
            this.mIsFirstFrameRendered = false;
            this.mIsError = false;
            this.mDragTargetPosition = 0L;
            this.mVideoUrl = null;
            this.mPlayCount = 0;
            this.mIsStartedReported = false;
            this.mSeekPosition = -1L;
            this.mVideoHeight = 0;
            this.mVideoWidth = 0;
            this.mVideoKey = null;
            this.mArticle = null;
            this.mIsSubscribing = false;
            this.mIsHorizontalCover = false;
            this.mIsFinished = false;
            // The container listener is dropped, so hosts set it again for each play.
            this.mContainerListenerRef = null;
            this.mLastFullscreenTime = 0L;
            this.mLastDismissTime = 0L;
            this.mIsPlayingFlag = false;
            this.mRetryIndex = 0;
            this.mIsLandscape = false;
            this.mAutoFullscreen = false;
            unregisterNetworkReceiver();
            clearPendingActions();
            resetLayout();
            this.mUseProxy = false;
            this.mIsRetryingPlayback = false;
        }
    }

    private void resetLayout() {
        if (this.mMediaLayout != null) {
            this.mMediaLayout.reset();
        }
    }

    private String getRetryUrl() {
        // Same condition as getBackupUrl: before the first frame and with no retry used.
        return !this.mIsFirstFrameRendered && this.mRetryIndex < 1 ? getBackupUrl() : null;
    }

    @Override
    public void setAdUrl(String adUrl) {
        this.mAdUrl = adUrl;
        if (this.mAdId > 0L && !this.mIsFeedMode && !StringUtils.isEmpty(this.mAdUrl)) {
            this.mMediaLayout.setAdGoDetailVisible(true);
        }
    }

    public void setContainerSize(int width, int height) {
        // Resizes the layout's video container and tells the scale listener.
        logState("setContainerSize width: " + width + "; height: " + height);
        if (this.mMediaLayout != null) {
            this.mMediaLayout.setVideoContainerSize(width, height);
            dispatchScaleChanged();
        }
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        this.mCallbackRef = new WeakReference<>(callback);
    }

    /**
     * Prepares the layout and picks a source. PlayOptions.mUrl plays directly as a one-clarity
     * source, and videoUrl is URL-decoded and played. Otherwise a GetPlayUrlThread fetches by
     * video key using mHandler. A VideoInfoTask also starts whenever the network is up and an
     * article is set.
     */
    public void tryPlay(String videoUrl, String videoKey, int sourceType, PlayOptions playOptions) {
        logState("tryPlay");
        this.mVideoKey = videoKey;
        this.mVideoSourceType = sourceType;
        this.mMuteOnStart = playOptions != null && playOptions.mute;
        if (isAutoPlay()) {
            this.mMediaLayout.setProgressHidden(true);
            this.mMediaLayout.hideToolBar(false, false);
            this.mMediaLayout.setTitleVisible(false);
        } else if (this.mIsHorizontalCover) {
            this.mMediaLayout.hideToolBar(false, true);
            this.mMediaLayout.setTitleVisible(false);
        }
        if (this.mArticle != null) {
            // Cover image preference: large, then detail, then middle.
            if (this.mArticle.largeImage != null) {
                this.mMediaLayout.setCoverImage(this.mArticle.largeImage);
            } else if (this.mArticle.detailVideoImage != null) {
                this.mMediaLayout.setCoverImage(this.mArticle.detailVideoImage);
            } else if (this.mArticle.middleImage != null) {
                this.mMediaLayout.setCoverImage(this.mArticle.middleImage);
            }
        }
        this.mMediaLayout.showLoading();
        if (this.mIsSlipAutoPlay) {
            this.mMediaLayout.showToolBarWithFlags(false, false);
            this.mMediaLayout.setTitleVisible(true);
            this.mMediaLayout.cancelAutoHide();
        }
        if (playOptions != null && !TextUtils.isEmpty(playOptions.mUrl)) {
            // play directly from the url handed in with the options
            if (playOptions.mWidth > 0 && playOptions.mHeight > 0) {
                this.mMediaLayout.setVideoAspect(playOptions.mWidth, playOptions.mHeight);
                this.mVideoWidth = playOptions.mWidth;
                this.mVideoHeight = playOptions.mHeight;
            }
            if (!TextUtils.isEmpty(playOptions.localVideoId)) {
                // a local file keeps its video id as key, so the detail page knows it is playing
                this.mVideoKey = playOptions.localVideoId;
            }
            ClarityInfo clarity = new ClarityInfo();
            clarity.mainUrl = playOptions.mUrl;
            clarity.width = playOptions.mWidth;
            clarity.height = playOptions.mHeight;
            clarity.definition = playOptions.mDefinition;
            // parseDefinition yields the label and the key under which the single clarity is
            // stored.
            Pair pair = ClarityInfo.parseDefinition(playOptions.mDefinition);
            clarity.label = (String) pair.first;
            TrafficInfo trafficInfo = new TrafficInfo();
            trafficInfo.putVideo(((Integer) pair.second).intValue(), clarity);
            PlayUrlResponse response = new PlayUrlResponse();
            response.videoInfo = trafficInfo;
            this.mPlayInfo = response;
            this.mVideoSource = trafficInfo;
            // A direct url never goes through the proxy.
            this.mUseProxy = false;
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.stop();
                if (this.mPreviousPlayer != null) {
                    this.mPreviousPlayer.release();
                }
                this.mPreviousPlayer = this.mMediaPlayer;
            }
            this.mHandler = new WeakHandler(this);
            this.mMediaPlayer = new MediaPlayerWrapper(this.mHandler, true);
            playVideoUrl("", playOptions.mUrl);
        } else if (!StringUtils.isEmpty(videoUrl)) {
            try {
                // videoUrl arrives URL-encoded; a decoding error skips playback silently.
                playVideoUrl("", URLDecoder.decode(videoUrl, "UTF-8"));
            } catch (Exception e) {
            }
        } else {
            // handleMsg reads a PlayUrlResponse from message 10 and failure strings from message
            // 11.
            this.mPreloadTask = new GetPlayUrlThread(this.mHandler, sourceType, videoKey,
                    this.mArticle != null ? this.mArticle.itemId : 0L, this.mCategoryName, 1, this.mAdId, true);
            this.mPreloadTask.startFetch();
        }
        if (NetworkUtils2.isNetworkAvailable() && this.mArticle != null) {
            new VideoInfoTask(this).startFetch();
        }
    }

    /**
     * Sets the data source (through the local proxy when resolvePlayUrl routes it there) and layout
     * state for url. Playback starts now if a surface is ready;
     * otherwise the surface is recycled and StartPlayRunnable waits for it. videoId is not used.
     */
    private void playVideoUrl(String videoId, String url) {
        logState("playVideo");
        if (hasContext()) {
            Context context = this.mContextRef.get();
            url = resolvePlayUrl(url);
            this.mVideoUrl = url;
            if (!TextUtils.isEmpty(url)) {
                // PlayUrlMonitor is told whether this is a repeat attempt and whether the proxy
                // serves the url.
                PlayUrlMonitor.getInstance().record(url, this.mPlayCount > 0, url.startsWith("http://127.0.0.1"));
            }
            if (this.mMediaPlayer != null) {
                logState("playVideo setDataSource: " + this.mVideoUrl);
                this.mMediaPlayer.setDataSource(this.mVideoUrl);
            }
            if (this.mPlayerStatsTracker != null) {
                this.mPlayerStatsTracker.onDataSource(this.mArticle, this.mSeekPosition);
            }
            // Layout by mode. Feed auto-play hides the progress bar, toolbar and title, and a
            // horizontal cover or finished play hides the toolbar and title. Otherwise the
            // progress bar shows, and detail, slip auto-play and plain feed each set the toolbar
            // their own way.
            if (this.mIsFeedMode && isAutoPlay()) {
                this.mMediaLayout.setProgressHidden(true);
                this.mMediaLayout.hideToolBar(false, false);
                this.mMediaLayout.setTitleVisible(false);
            } else if (this.mIsHorizontalCover) {
                this.mMediaLayout.hideToolBar(false, true);
                this.mMediaLayout.setTitleVisible(false);
            } else if (this.mIsFinished) {
                this.mMediaLayout.setProgressHidden(true);
                this.mMediaLayout.hideToolBar(false, true);
                this.mMediaLayout.setTitleVisible(false);
            } else {
                this.mMediaLayout.setProgressHidden(false);
                if (!this.mIsFeedMode) {
                    this.mMediaLayout.hideToolBar(false, false);
                } else if (this.mIsSlipAutoPlay) {
                    this.mMediaLayout.showToolBarWithFlags(false, false);
                    this.mMediaLayout.setTitleVisible(true);
                    this.mMediaLayout.cancelAutoHide();
                } else {
                    this.mMediaLayout.hideToolBar(false, true);
                }
            }
            if (this.mAdId > 0L && !this.mIsFeedMode && !StringUtils.isEmpty(this.mAdUrl)) {
                this.mMediaLayout.setAdGoDetailVisible(true);
            } else {
                this.mMediaLayout.setAdGoDetailVisible(false);
            }
            this.mMediaLayout.setNoSoundTipVisible(false);
            this.mMediaLayout.setFullscreenButtonVisible(!this.mIsHorizontalCover);
            if (!StringUtils.isEmpty(url)) {
                Logger.d("VideoController", "Get Video Source: " + this.mVideoUrl);
                this.mMediaLayout.setPlayIcon(false);
                // A ready surface starts playing now. Otherwise the surface is recycled and
                // StartPlayRunnable waits in the pending queue.
                if (this.mSurfaceReady) {
                    this.mSurfaceAttached = true;
                    this.mMediaLayout.setSurfaceVisibility(View.GONE);
                    this.mMediaLayout.setSurfaceVisibility(View.VISIBLE);
                    startVideo(true);
                } else {
                    this.mSurfaceAttached = false;
                    this.mSurfaceReady = false;
                    this.mIsPlayingFlag = true;
                    this.mMediaLayout.setSurfaceVisibility(View.GONE);
                    this.mMediaLayout.setSurfaceVisibility(View.VISIBLE);
                    postWhenReady(new StartPlayRunnable(this));
                }
            }
            // A page that reports device orientation has the player match it when auto-rotate is
            // on.
            if (context instanceof OrientationProvider && AppData.getInstance().isAutoRotateEnabled()) {
                handleOrientationChanged(((OrientationProvider) context).getOrientation());
            }
            if (this.mPlayLogger != null) {
                this.mPlayLogger.setBitrate(-1);
                this.mPlayLogger.setFps(-1);
            }
            if (this.mIsFeedMode && DeviceCompat.needsRelayoutHack() && getMediaLayout() != null) {
                // request a layout on the ancestor that sits directly below the tab host
                View view = getMediaLayout().getContainerView();
                View child = null;
                // Walks up from the container. When the tab host is reached, its direct child gets
                // requestLayout; reaching the root without one does nothing.
                while (view != null) {
                    if (view.getId() == android.R.id.tabhost && child != null) {
                        child.requestLayout();
                        return;
                    }
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        View parentView = (View) parent;
                        child = view;
                        view = parentView;
                    } else {
                        view = null;
                    }
                }
                return;
            }
        }
    }

    /**
     * Stops any queued tick first, so only one update runnable waits; the first runs after 800 ms.
     */
    void startUpdateTimeTask() {
        logState("startUpdateTimeTask");
        stopUpdateTimeTask();
        this.mIsTimeTaskRunning = true;
        this.mHandler.postDelayed(this.mUpdateTimeRunnable, 800L);
    }

    @Override
    public long getGroupId() {
        return this.mArticle != null ? this.mArticle.groupId : 0L;
    }

    /**
     * Message 320 reports the url in use. The logger gets that url and the other candidate: backup
     * 1 when the main url is in use, else the main url. Malformed info is ignored.
     */
    private void handleUrlInfoMessage(Message message) {
        if (message != null && this.mPlayLogger != null && message.obj instanceof JSONObject) {
            JSONObject urlInfo = (JSONObject) message.obj;
            JSONObject otherUrl = new JSONObject();
            try {
                String url = urlInfo.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    if (this.mPlayInfo != null && this.mPlayInfo.videoInfo != null) {
                        ClarityInfo clarity = getSelectedClarity();
                        if (clarity != null) {
                            if (url.equals(clarity.mainUrl)) {
                                otherUrl.put("url", VideoUtils.decodeUrl(clarity.backupUrl1));
                            } else {
                                otherUrl.put("url", VideoUtils.decodeUrl(clarity.mainUrl));
                            }
                        }
                    }
                    JSONArray array = new JSONArray();
                    array.put(urlInfo);
                    array.put(otherUrl);
                    this.mPlayLogger.setVideoUrls(array);
                }
            } catch (Exception e) {
            }
        }
    }

    private ClarityInfo getSelectedClarity() {
        return this.mVideoSource != null ? VideoClaritySelector.selectClarity(this.mVideoSource.getVideoList()) : null;
    }

    @Override
    public Article getArticle() {
        return this.mArticle;
    }

    @Override
    public void dispatchPlayEvent(int what, int extra, boolean flag) {
        // Forwards a play event to the container listener, if one is set.
        ContainerListener listener = RefUtils.dereference(this.mContainerListenerRef);
        if (listener != null) {
            listener.onPlayEvent(what, extra, flag);
        }
    }

    @Override
    public void setDanmakuVisible(boolean visible) {
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.dispatchDanmakuVisible(visible);
        }
    }

    @Override
    public void setDanmakuEnabled(boolean enabled) {
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.dispatchDanmakuEnabled(enabled);
        }
    }

    /**
     * The layout entered or left fullscreen: the layers over the video (danmaku) fit themselves to
     * the new size.
     */
    @Override
    public void setFullScreen(boolean fullscreen) {
        if (this.mPlayerStatsTracker != null) {
            this.mPlayerStatsTracker.onFullScreenChanged(fullscreen);
        }
    }

    @Override
    public boolean isAd() {
        return this.mAdId > 0L;
    }

    /**
     * Backup for clarity 2 only, before the first frame and before any retry; backup 1 wins over
     * backup 2.
     */
    private String getBackupUrl() {
        String backupUrl = null;
        if (!this.mIsFirstFrameRendered && this.mRetryIndex < 1 && this.mPlayInfo != null
                && this.mPlayInfo.videoInfo != null && this.mPlayInfo.videoInfo.getVideo(2) != null) {
            ClarityInfo clarity = this.mPlayInfo.videoInfo.getVideo(2);
            if (!StringUtils.isEmpty(clarity.backupUrl1) || !StringUtils.isEmpty(clarity.backupUrl2)) {
                backupUrl = !StringUtils.isEmpty(clarity.backupUrl1) ? clarity.backupUrl1 : clarity.backupUrl2;
            }
        }
        return backupUrl;
    }

    void stopUpdateTimeTask() {
        this.mIsTimeTaskRunning = false;
        this.mHandler.removeCallbacks(this.mUpdateTimeRunnable);
    }

    /**
     * Per tick: shows time and percent, and saves the position to the progress cache. With a
     * positive threshold it fires onPlayPercentReached on every tick above it; threshold 80 fires
     * at 81%, 82% and on. Feed auto-play and finished plays skip all of this.
     */
    private void updateProgress(long position, long duration) {
        if ((!this.mIsFeedMode || !isAutoPlay()) && !this.mIsFinished) {
            this.mMediaLayout.setTime(position, duration);
            int percent = VideoUtils.getPercent(position, duration);
            this.mMediaLayout.setProgress(percent);
            int threshold = AppData.getInstance().getNextVideoPercent();
            if (threshold > 0 && percent > threshold) {
                ContainerListener listener = RefUtils.dereference(this.mContainerListenerRef);
                if (listener != null) {
                    listener.onPlayPercentReached();
                }
            }
            VideoProgressCache.saveProgress(this.mVideoKey, position, this.mIsFeedMode);
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.mReleaseListenerRef = new WeakReference<>(listener);
    }

    public void clearCloseListener() {
        this.mReleaseListenerRef = null;
    }

    @Override
    public void handleMsg(Message message) {
        if (hasContext()) {
            Context context = this.mContextRef.get();
            if (context instanceof AbsActivity && this.mMediaLayout != null && message != null
                    && !((AbsActivity) context).isActivityDestroyed()) {
                switch (message.what) {
                    case 10: {
                        Bundle data = message.getData();
                        // A reply without a video id does not play, but its errors are still
                        // logged below.
                        if (!StringUtils.isEmpty(data.getString("video_id"))) {
                            if (this.mPlayLogger != null) {
                                this.mPlayLogger.onUrlFetched();
                            }
                            if (message.obj instanceof PlayUrlResponse) {
                                this.mPlayInfo = (PlayUrlResponse) message.obj;
                                if (this.mPlayInfo.videoInfo != null) {
                                    this.mVideoSource = this.mPlayInfo.videoInfo;
                                    // When the traffic cover does not take over, the selected
                                    // clarity (or key 2) fills the clarity list, aspect and
                                    // logger, and its decoded main url is played.
                                    if (!tryAutoPlay()) {
                                        ClarityInfo clarity = VideoClaritySelector.selectClarity(this.mVideoSource.getVideoList());
                                        if (clarity == null) {
                                            clarity = this.mVideoSource.getVideo(2);
                                        }
                                        if (clarity != null) {
                                            this.mMediaLayout.setClarityList(clarity.label, this.mVideoSource.getVideoList());
                                            this.mMediaLayout.selectClarity(clarity, null);
                                            this.mClarity = clarity.definition;
                                            this.mMediaLayout.setVideoAspect(clarity.width, clarity.height);
                                            this.mVideoWidth = clarity.width;
                                            this.mVideoHeight = clarity.height;
                                            if (this.mPlayLogger != null) {
                                                this.mClarity = clarity.definition;
                                                this.mPlayLogger.setDefinition(clarity.definition);
                                                this.mPlayLogger.setVideoSize(clarity.size);
                                                this.mPlayLogger.setStatusCode(clarity.statusCode);
                                                this.mPlayLogger.setBitrate(clarity.bitrate);
                                                this.mPlayLogger.setFps(clarity.fps);
                                            }
                                            playVideoUrl(this.mVideoSource.videoId, VideoUtils.decodeUrl(clarity.mainUrl));
                                        }
                                    }
                                }
                            }
                        }
                        String error = data.getString("error1");
                        String dataError = data.getString("data_error1");
                        String url = data.getString("url");
                        if (this.mPlayLogger != null) {
                            this.mPlayLogger.setApiError(url, error, "", dataError, "");
                        }
                        break;
                    }
                    case 11: {
                        Bundle data = message.getData();
                        String error1 = data.getString("error1");
                        String error2 = data.getString("error2");
                        String dataError1 = data.getString("data_error1");
                        String dataError2 = data.getString("data_error2");
                        // The toast suffix tells the failure, checked in order against either
                        // attempt: -981 time out, -980 api fail, -979 empty response, -978
                        // anything else.
                        if (!"time out".equals(error1) && !"time out".equals(error2)) {
                            if (!"api fail".equals(error1) && !"api fail".equals(error2)) {
                                if (!"empty response".equals(error1) && !"empty response".equals(error2)) {
                                    UIUtils.displayToast(context, 0,
                                            context.getString(R.string.video_fetch_url_fail) + "-978");
                                } else {
                                    UIUtils.displayToast(context, 0,
                                            context.getString(R.string.video_fetch_url_fail) + "-979");
                                }
                            } else {
                                UIUtils.displayToast(context, 0,
                                        context.getString(R.string.video_fetch_url_fail) + "-980");
                            }
                        } else {
                            UIUtils.displayToast(context, 0,
                                    context.getString(R.string.video_fetch_url_fail) + "-981");
                        }
                        String url = data.getString("url");
                        this.mMediaLayout.dismissLoading();
                        this.mMediaLayout.showRetry();
                        if (this.mPlayLogger != null) {
                            this.mPlayLogger.setApiError(url, error1, error2, dataError1, dataError2);
                            this.mPlayLogger.onFetchFailed();
                        }
                        break;
                    }
                    case 108:
                        if (message.obj instanceof Long) {
                            // The duration arrives in ms as a Long.
                            long duration = this.mDuration = (Long) message.obj;
                            updateProgress(this.mCurrentPosition, duration);
                        }
                        break;
                    case 109:
                        if (message.obj instanceof Long) {
                            long position = (Long) message.obj;
                            this.mCurrentPosition = position;
                            updateProgress(position, this.mDuration);
                            updateFollowButton(position, this.mDuration);
                            if (this.mPlayerStatsTracker != null) {
                                this.mPlayerStatsTracker.onProgress(position, this.mDuration);
                            }
                        }
                        break;
                    case 301:
                        // The first buffer report starts the buffer log; 90% or more marks
                        // buffering done, and the value also drives the secondary progress.
                        if (!this.mIsStartedReported && this.mPlayLogger != null) {
                            this.mIsStartedReported = true;
                            this.mPlayLogger.onBufferStart();
                        }
                        if (message.obj instanceof Integer) {
                            int percent = (Integer) message.obj;
                            if (this.mPlayLogger != null && percent >= 90) {
                                this.mPlayLogger.setBufferFinish();
                            }
                            this.mMediaLayout.setSecondaryProgress(percent);
                        }
                        break;
                    case 302: {
                        ContainerListener listener = RefUtils.dereference(this.mContainerListenerRef);
                        boolean keepFullscreen = listener != null && listener.keepFullscreen();
                        boolean hasNextVideo = listener != null && listener.hasNextVideo();
                        // playNext is true only outside fullscreen with a host that keeps
                        // fullscreen and has a next video; it keeps the finished feed view from
                        // being reset.
                        boolean playNext = !this.mIsFullScreen && keepFullscreen && hasNextVideo;
                        // Fullscreen is left at the end unless the host keeps it, and the exit is
                        // logged as normal.
                        if (this.mIsFullScreen && !keepFullscreen) {
                            this.mIsFullScreen = false;
                            this.mMediaLayout.changeMediaView(this.mContainer);
                            this.mMediaLayout.exitFullScreen(this.mContainer, isPlayerPlaying());
                            applyOrientation(1);
                            VisibilityListener visibilityListener;
                            if (this.mFullscreenListenerRef != null) {
                                visibilityListener = this.mFullscreenListenerRef.get();
                            } else {
                                visibilityListener = null;
                            }
                            if (visibilityListener != null) {
                                visibilityListener.onToolBarVisibilityChanged(this.mIsFullScreen);
                            }
                            if (this.mStatsReporter != null) {
                                JSONObject fullscreenExtra = AutoPlayCoordinator.buildAutoPlayParams(
                                        this.mFullscreenHostRef != null ? this.mFullscreenHostRef.get() : null,
                                        this.mIsRelatedVideo);
                                this.mStatsReporter.sendFullscreenEvent(
                                        this.mIsFeedMode ? "feed_fullscreen_exit" : "detail_fullscreen_exit",
                                        "normal", shouldUseLandscape(), fullscreenExtra);
                            }
                        }
                        this.mMediaLayout.keepToolBar();
                        stopUpdateTimeTask();
                        this.mMediaLayout.setPlayIcon(true);
                        // Feed auto-play drops the layout's player; other plays show the end at
                        // 100% and the full duration.
                        if (this.mIsFeedMode && isAutoPlay()) {
                            this.mMediaLayout.setNoSoundTipVisible(false);
                            this.mMediaLayout.releaseMediaPlayer();
                        } else {
                            this.mMediaLayout.setProgress(100);
                            this.mMediaLayout.setTime(this.mDuration, this.mDuration);
                            this.mMediaLayout.cancelAutoHide();
                            this.mMediaLayout.dismissLoading();
                            this.mMediaLayout.setTitleVisible(this.mIsFeedMode);
                        }
                        if (!this.mIsError && this.mIsFeedMode && this.mArticle != null && this.mArticle.groupId > 0L) {
                            this.mMediaLayout.showRelatedVideo(getBindTag());
                        }
                        // A clean finish clears saved progress, so the next play starts at 0.
                        if (!this.mIsError) {
                            VideoProgressCache.removeProgress(this.mVideoKey);
                        }
                        if (!this.mIsError) {
                            ContainerListener completeListener = RefUtils.dereference(this.mContainerListenerRef);
                            if (completeListener != null) {
                                completeListener.onPlayComplete();
                            }
                        }
                        if (this.mPlayerStatsTracker != null) {
                            this.mPlayerStatsTracker.onProgress(this.mDuration, this.mDuration);
                            this.mPlayerStatsTracker.onComplete();
                        }
                        if (this.mIsFeedMode) {
                            if (!this.mIsError && !playNext) {
                                this.mMediaLayout.hideToolBar(false, false);
                                this.mMediaLayout.resetViewState();
                            }
                        } else {
                            if (!this.mIsFinished) {
                                this.mMediaLayout.hideToolBar(false, false);
                                this.mMediaLayout.resetViewState();
                            }
                            JSONObject positionJson = new JSONObject();
                            try {
                                positionJson.put("position", "detail_video_over");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (this.mArticle != null) {
                                String category = getEventCategory();
                                EventLogger.onEvent(context, "replay", "show_" + category, this.mArticle.groupId, 0L,
                                        positionJson);
                                EventLogger.onEvent(context, "share", "show_" + category, this.mArticle.groupId, 0L,
                                        positionJson);
                            }
                        }
                        this.mIsPlaybackCompleted = true;
                        if (this.mPlayLogger != null) {
                            // Ending more than 2 s before the duration counts as a break: ending
                            // at 55,000 of 60,000 ms is one.
                            if (this.mDuration - this.mCurrentPosition > 2000L) {
                                this.mPlayLogger.setBreak();
                            }
                            this.mPlayLogger.setError(this.mIsError);
                            this.mPlayLogger.setReleaseTime(0L);
                            this.mPlayLogger.setPlayerLog(this.mMediaPlayer.getPlayLog());
                        }
                        // An error ending tries one backup url before the first frame, skipping
                        // the rest of this case. Without one, a codec-error toast shows (-977 when
                        // no network is available) and the player is released.
                        if (this.mIsError && !this.mIsFinished) {
                            String retryUrl = getRetryUrl();
                            if (!StringUtils.isEmpty(retryUrl)) {
                                this.mRetryIndex++;
                                this.mMediaPlayer.reset();
                                this.mIsError = false;
                                this.mUseProxy = false;
                                playVideoUrl(this.mPlayInfo.videoInfo.videoId, VideoUtils.decodeUrl(retryUrl));
                                break;
                            }
                            UIUtils.displayToast(context, 0,
                                    !NetworkUtils2.isNetworkAvailable()
                                            ? context.getString(R.string.video_mobile_codec_error) + "-977"
                                            : message.what == -10000
                                            ? context.getString(R.string.video_mobile_codec_error) + "-976"
                                            : context.getString(R.string.video_mobile_codec_error) + "-975");
                            releaseMediaInternal(false, false);
                        }
                        if (this.mStatsReporter != null) {
                            // Over events for a feed auto-play are sent only after the user tapped
                            // it.
                            if (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay()) {
                                this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_over" : "detail_over");
                            }
                            if (this.mIsFeedMode && isAutoPlay() && this.mIsPlayedOnce) {
                                this.mStatsReporter.sendLabelEvent("feed_over");
                            }
                        }
                        JSONObject extJson = new JSONObject();
                        try {
                            if (this.mPlayStartTime > 0L) {
                                this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                                this.mPlayStartTime = 0L;
                            }
                            extJson.put("duration", this.mPlayTime);
                            extJson.put("percent", this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                            extJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                            if (this.mArticle != null && this.mArticle.videoSubjectId > 0L) {
                                extJson.put("video_subject_id", this.mArticle.videoSubjectId);
                            }
                        } catch (Exception e) {
                        }
                        if (this.mAdId > 0L) {
                            if (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay()) {
                                EventLogger.onEvent(context, "embeded_ad",
                                        this.mIsFeedMode ? "feed_over" : "detail_over", this.mAdId, 0L, extJson);
                            }
                            if (this.mIsFeedMode && isAutoPlay() && this.mIsPlayedOnce) {
                                EventLogger.onEvent(NewMediaBaseApplication.getAppContext(), "embeded_ad", "feed_over",
                                        this.mAdId, 0L, extJson);
                            }
                        }
                        try {
                            extJson.put("position", this.mIsFeedMode ? "list" : "detail");
                        } catch (JSONException e) {
                        }
                        if (this.mArticle != null) {
                            try {
                                extJson.put("item_id", this.mArticle.itemId);
                                extJson.put("aggr_type", this.mArticle.subType);
                                extJson = appendClarityInfo(extJson);
                                Hashtag.attachToLog(this.mArticle, extJson);
                                appendAutoPlayInfo(extJson);
                            } catch (JSONException e) {
                            }
                            if (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay()) {
                                logV3Event(getPlayLabel("video_over"), getClickLabel("click"), this.mArticle.groupId,
                                        this.mAdId, extJson);
                            }
                            if (this.mIsAutoPlay) {
                                JSONObject autoJson = new JSONObject();
                                try {
                                    autoJson.put("play_time", this.mPlayTime);
                                    autoJson.put("pct", VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                                    autoJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                                    autoJson.put("position", this.mIsFeedMode ? "list" : "detail");
                                    if (this.mArticle != null) {
                                        autoJson.put("item_id", this.mArticle.itemId);
                                        if (this.mArticle.videoSubjectId > 0L) {
                                            autoJson.put("video_subject_id", this.mArticle.videoSubjectId);
                                        }
                                    }
                                    appendAutoPlayInfo(autoJson);
                                } catch (Exception e) {
                                }
                                String label;
                                if (this.mIsFeedMode) {
                                    label = this.mIsPlayedOnce ? "feed_back_play_over" : "feed_play_over";
                                } else {
                                    label = "auto_detail_play_over";
                                }
                                if (this.mAdId > 0L) {
                                    EventLogger.onEvent(context, "embeded_ad", label, this.mAdId, 0L, autoJson);
                                } else {
                                    JSONObject autoOverJson = appendClarityInfo(autoJson);
                                    logV3Event(getPlayLabel("video_over"), label,
                                            this.mArticle != null ? this.mArticle.groupId : 0L, 0L, autoOverJson);
                                }
                                if (this.mIsFeedMode && this.mIsPlayedOnce) {
                                    logV3Event(getPlayLabel("video_over"), getClickLabel("click"), this.mArticle.groupId,
                                            this.mAdId, extJson);
                                }
                            }
                        }
                        // A finished feed auto-play releases itself.
                        if (isAutoPlay() && this.mIsFeedMode) {
                            releaseMedia();
                        }
                        // The play-time listener gets the total before it resets to 0.
                        if (this.mPlayTimeListenerRef != null) {
                            PlayTimeListener playTimeListener = this.mPlayTimeListenerRef.get();
                            if (playTimeListener != null) {
                                playTimeListener.onPlayTime(this.mPlayTime);
                            }
                        }
                        this.mPlayTime = 0L;
                        break;
                    }
                    case 303: {
                        // Player error: marks mIsError for the completion branch and logs what and
                        // extra. It sends break and over events with play time, then resets
                        // clarity change time and play time.
                        int what = message.arg1;
                        int extra = message.arg2;
                        Logger.e("VideoController", "ERROR: (" + what + "," + extra + ")");
                        this.mIsError = true;
                        if (this.mPlayLogger != null) {
                            this.mPlayLogger.putExtra("video_error_what", what);
                            this.mPlayLogger.putExtra("video_error_extra", extra);
                            this.mPlayLogger.setStatusCode(what);
                            this.mPlayLogger.setReleaseTime(0L);
                            this.mPlayLogger.setPlayerLog(this.mMediaPlayer.getPlayLog());
                        }
                        this.mMediaLayout.dismissLoading();
                        if (this.mPlayerStatsTracker != null) {
                            this.mPlayerStatsTracker.onRelease();
                        }
                        this.mMediaLayout.setFollowVisibility(View.GONE);
                        if (this.mStatsReporter != null && (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay())) {
                            this.mStatsReporter.sendLabelEvent(this.mIsFeedMode ? "feed_break" : "detail_break");
                        }
                        JSONObject extJson = new JSONObject();
                        try {
                            if (this.mPlayStartTime > 0L) {
                                this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                                this.mPlayStartTime = 0L;
                            }
                            extJson.put("duration", this.mPlayTime);
                            extJson.put("percent", this.mIsPlaybackCompleted ? 100 : VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                            extJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                            if (this.mArticle != null && this.mArticle.videoSubjectId > 0L) {
                                extJson.put("video_subject_id", this.mArticle.videoSubjectId);
                            }
                        } catch (JSONException e) {
                        }
                        if (this.mAdId > 0L && (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay())) {
                            EventLogger.onEvent(context, "embeded_ad", this.mIsFeedMode ? "feed_break" : "detail_break",
                                    this.mAdId, 0L, extJson);
                        }
                        try {
                            extJson.put("position", this.mIsFeedMode ? "list" : "detail");
                        } catch (JSONException e) {
                        }
                        if (this.mArticle != null) {
                            try {
                                extJson.put("item_id", this.mArticle.itemId);
                                extJson.put("aggr_type", this.mArticle.subType);
                                extJson = appendClarityInfo(extJson);
                            } catch (JSONException e) {
                            }
                            if (!this.mIsFeedMode || this.mIsFeedMode && !isAutoPlay()) {
                                logV3Event(getPlayLabel("video_over"), getClickLabel("click"), this.mArticle.groupId,
                                        this.mAdId, extJson);
                            }
                            if (this.mIsAutoPlay) {
                                JSONObject autoJson = new JSONObject();
                                try {
                                    autoJson.put("play_time", this.mPlayTime);
                                    autoJson.put("pct", VideoUtils.getPercent(this.mCurrentPosition, this.mDuration));
                                    autoJson.put("log_extra", TextUtils.isEmpty(this.mLogExtra) ? "" : this.mLogExtra);
                                    autoJson.put("position", this.mIsFeedMode ? "list" : "detail");
                                    if (this.mArticle != null) {
                                        autoJson.put("item_id", this.mArticle.itemId);
                                    }
                                    Hashtag.attachToLog(this.mArticle, autoJson);
                                    appendAutoPlayInfo(autoJson);
                                } catch (JSONException e) {
                                }
                                String label;
                                if (this.mIsFeedMode) {
                                    label = this.mIsPlayedOnce ? "feed_back_play_over" : "feed_play_over";
                                } else {
                                    label = "auto_detail_play_over";
                                }
                                if (this.mAdId > 0L) {
                                    EventLogger.onEvent(context, "embeded_ad", label, this.mAdId, 0L, autoJson);
                                } else {
                                    autoJson = appendClarityInfo(autoJson);
                                    logV3Event(getPlayLabel("video_over"), label,
                                            this.mArticle != null ? this.mArticle.groupId : 0L, 0L, autoJson);
                                }
                                if (this.mIsPlayedOnce && this.mIsFeedMode) {
                                    JSONObject overJson = appendClarityInfo(autoJson);
                                    logV3Event(getPlayLabel("video_over"), getClickLabel("click"), this.mArticle.groupId,
                                            this.mAdId, overJson);
                                }
                            }
                        }
                        this.mClarityChangeTime = 0;
                        this.mPlayTime = 0L;
                        break;
                    }
                    case 304: {
                        int what = message.arg1;
                        int extra = message.arg2;
                        if (what == 701) {
                            // buffering started
                            if (this.mPlayStartTime > 0L) {
                                this.mPlayTime += System.currentTimeMillis() - this.mPlayStartTime;
                                this.mPlayStartTime = 0L;
                            }
                            // The first stall counts because the flag starts true, while a stall
                            // right after a seek only re-arms it. Example: three stalls without a
                            // seek reach 3 and the layout picks a clarity; later stalls do not
                            // trigger it again.
                            if (this.mIsBufferingStarted) {
                                this.mBufferingCount++;
                            } else {
                                this.mIsBufferingStarted = true;
                            }
                            if (this.mBufferingCount == 3) {
                                this.mMediaLayout.autoSelectClarity();
                            }
                            this.mMediaLayout.showLoading();
                            if (this.mIsSlipAutoPlay) {
                                this.mMediaLayout.setTitleVisible(true);
                            }
                            if (this.mPlayerStatsTracker != null) {
                                this.mPlayerStatsTracker.onPause();
                            }
                        } else if (what == 702) {
                            // buffering ended
                            if (this.mPlayStartTime <= 0L) {
                                this.mPlayStartTime = System.currentTimeMillis();
                            }
                            this.mMediaLayout.dismissLoading();
                            startUpdateTimeTask();
                            this.mMediaLayout.autoHideControls();
                            if (this.mPlayerStatsTracker != null && this.mMediaPlayer.isPlaying()) {
                                this.mPlayerStatsTracker.onPlay();
                            }
                        } else if (this.mIsApi17Plus && what == 3) {
                            // first video frame rendered
                            if (this.mPlayStartTime <= 0L) {
                                this.mPlayStartTime = System.currentTimeMillis();
                            }
                            this.mMediaLayout.dismissLoading();
                            this.mMediaLayout.hideCover();
                            startUpdateTimeTask();
                            if (this.mIsSlipAutoPlay) {
                                this.mMediaLayout.autoHideControlsDelayed(3000L);
                            } else {
                                this.mMediaLayout.autoHideControls();
                            }
                            if (this.mPlayerStatsTracker != null && this.mMediaPlayer.isPlaying()) {
                                this.mPlayerStatsTracker.onPlay();
                            }
                        }
                        if (this.mPlayLogger != null) {
                            this.mPlayLogger.onInfo(what, extra);
                        }
                        break;
                    }
                    case 305:
                        // First frame: cancels the delayed task and resets the repeat count.
                        // Before API 17 the play clock and timer start here, and
                        // RenderStartRunnable runs 1 s later.
                        this.mIsFirstFrameRendered = true;
                        if (this.mHandler != null) {
                            this.mHandler.removeCallbacks(this.mDelayedStartRunnable);
                            this.mPlayCount = 0;
                            if (!this.mIsApi17Plus) {
                                if (this.mPlayStartTime <= 0L) {
                                    this.mPlayStartTime = System.currentTimeMillis();
                                }
                                startUpdateTimeTask();
                                this.mMediaLayout.autoHideControls();
                                this.mHandler.postDelayed(new RenderStartRunnable(this), 1000L);
                            }
                        }
                        if (this.mPlayerStatsTracker != null) {
                            this.mPlayerStatsTracker.onRenderStart();
                        }
                        break;
                    case 306:
                        // Prepared: loading is hidden, listeners hear play unless the player is
                        // paused, then prepared.
                        if (this.mMediaLayout != null) {
                            this.mMediaLayout.dismissLoading();
                        }
                        if (this.mPlayerStatsTracker != null) {
                            if (!isPaused()) {
                                this.mPlayerStatsTracker.onPlay();
                            }
                            this.mPlayerStatsTracker.onPrepared();
                        }
                        break;
                    case 308:
                        if (message.obj instanceof Integer && this.mPlayLogger != null) {
                            int progress = (Integer) message.obj;
                            this.mPlayLogger.onCacheProgress(progress);
                        }
                        break;
                    case 309:
                        // The player's queued runnables run when this message arrives.
                        if (this.mMediaPlayer != null) {
                            this.mMediaPlayer.runPendingRunnables();
                        }
                        break;
                    case 310:
                        if (message.obj instanceof Integer && this.mPlayLogger != null) {
                            int speed = (Integer) message.obj;
                            this.mPlayLogger.onDownloadSpeed(speed);
                        }
                        break;
                    case 320:
                        handleUrlInfoMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Creates the queue on first use and appends in call order.
     */
    private void addPendingAction(Runnable runnable) {
        if (this.mPendingActions == null) {
            this.mPendingActions = new ArrayList<>();
        }
        this.mPendingActions.add(runnable);
    }

    /**
     * Shows the follow button at three moments of playback (start, middle and near the end) as configured.
     */
    private void updateFollowButton(long position, long duration) {
        // Outside feed and fullscreen the button is only hidden. Each window runs from its start
        // to start + showDuration; with showDuration 3,000 and a first time of 5,000 it shows
        // between 5,000 and 8,000 ms. A window whose minimum duration is not exceeded or whose
        // setting is 0 is skipped.
        if (!this.mIsFeedMode && !this.mIsFullScreen) {
            if (this.mMediaLayout != null && this.mMediaLayout.isShown()) {
                this.mMediaLayout.setFollowVisibility(View.GONE);
            }
        } else if (!this.mIsSubscribing && this.mSupportsFollow && this.mArticle != null
                && this.mArticle.showPgcSubscribe && this.mArticle.userInfo != null
                && this.mArticle.userInfo.entry != null && !this.mArticle.userInfo.entry.isSubscribed()) {
            if (duration > FollowButtonConfig.firstMinDuration && FollowButtonConfig.firstShowTime != 0) {
                if (position < FollowButtonConfig.firstShowTime) {
                    if (this.mMediaLayout != null) {
                        this.mMediaLayout.setFollowVisibility(View.GONE);
                    }
                } else if (position > FollowButtonConfig.firstShowTime
                        && position < FollowButtonConfig.firstShowTime + FollowButtonConfig.showDuration) {
                    if (this.mMediaLayout != null) {
                        if (!this.mMediaLayout.isShown()) {
                            // follow_button_show is logged only while mMediaLayout.isShown() is
                            // false, and the stage is recorded for rt_follow.
                            this.mFollowShowStage = 1;
                            AppLog.onEventV3("follow_button_show",
                                    JsonUtils.newJsonObjectFromPairs("position", !isFullScreen() ? "list" : "fullscreen",
                                            "to_user_id", String.valueOf(this.mArticle.userInfo.userId), "show_stage",
                                            String.valueOf(this.mFollowShowStage)));
                        }
                        this.mMediaLayout.setFollowVisibility(View.VISIBLE);
                    }
                } else if (position > FollowButtonConfig.firstShowTime + FollowButtonConfig.showDuration
                        && (duration <= FollowButtonConfig.middleMinDuration || FollowButtonConfig.middleDivisor == 0
                        || position <= duration / FollowButtonConfig.middleDivisor)
                        && this.mMediaLayout != null && this.mMediaLayout.isShown()) {
                    this.mMediaLayout.setFollowVisibility(View.GONE);
                }
            }
            // Middle window example: a 120,000 ms video with divisor 2 shows the button from
            // 60,000 ms.
            if (duration > FollowButtonConfig.middleMinDuration && FollowButtonConfig.middleDivisor != 0) {
                if (position > duration / FollowButtonConfig.middleDivisor
                        && position < duration / FollowButtonConfig.middleDivisor + FollowButtonConfig.showDuration) {
                    if (this.mMediaLayout != null) {
                        if (!this.mMediaLayout.isShown()) {
                            this.mFollowShowStage = 2;
                            AppLog.onEventV3("follow_button_show",
                                    JsonUtils.newJsonObjectFromPairs("position", !isFullScreen() ? "list" : "fullscreen",
                                            "to_user_id", String.valueOf(this.mArticle.userInfo.userId), "show_stage",
                                            String.valueOf(this.mFollowShowStage)));
                        }
                        this.mMediaLayout.setFollowVisibility(View.VISIBLE);
                    }
                } else if (position > duration / FollowButtonConfig.middleDivisor + FollowButtonConfig.showDuration
                        && (duration <= FollowButtonConfig.lastMinDuration || FollowButtonConfig.lastShowOffset == 0
                        || position <= duration - FollowButtonConfig.lastShowOffset)
                        && this.mMediaLayout != null && this.mMediaLayout.isShown()) {
                    this.mMediaLayout.setFollowVisibility(View.GONE);
                }
            }
            // End window example: an offset of 10,000 on a 120,000 ms video shows the button from
            // 110,000 ms.
            if (duration > FollowButtonConfig.lastMinDuration && FollowButtonConfig.lastShowOffset != 0) {
                if (position > duration - FollowButtonConfig.lastShowOffset
                        && position < duration - FollowButtonConfig.lastShowOffset + FollowButtonConfig.showDuration) {
                    if (this.mMediaLayout != null) {
                        if (!this.mMediaLayout.isShown()) {
                            this.mFollowShowStage = 3;
                            AppLog.onEventV3("follow_button_show",
                                    JsonUtils.newJsonObjectFromPairs("position", !isFullScreen() ? "list" : "fullscreen",
                                            "to_user_id", String.valueOf(this.mArticle.userInfo.userId), "show_stage",
                                            String.valueOf(this.mFollowShowStage)));
                        }
                        this.mMediaLayout.setFollowVisibility(View.VISIBLE);
                    }
                } else if (position > duration - FollowButtonConfig.lastShowOffset + FollowButtonConfig.showDuration
                        && this.mMediaLayout != null && this.mMediaLayout.isShown()) {
                    this.mMediaLayout.setFollowVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs a copy of the queue, so actions may call postWhenReady without disturbing the loop. It
     * then empties the queue, including anything queued during the run. The guard stops a nested
     * run from a surface callback inside an action.
     */
    private void runPendingActions() {
        if (!this.mIsRunningPending && this.mPendingActions != null && !this.mPendingActions.isEmpty()) {
            this.mIsRunningPending = true;
            for (Iterator iterator = new ArrayList<>(this.mPendingActions).iterator(); iterator.hasNext(); ) {
                Runnable runnable = (Runnable) iterator.next();
                runnable.run();
            }
            this.mPendingActions.clear();
            this.mIsRunningPending = false;
        }
    }

    /**
     * Drops queued actions without running them; used by pause at list and release.
     */
    private void clearPendingActions() {
        if (this.mPendingActions != null && !this.mPendingActions.isEmpty()) {
            this.mPendingActions.clear();
        }
    }

    /**
     * Runs the action now if the surface is ready, otherwise queues it until the surface is created.
     */
    public void postWhenReady(Runnable runnable) {
        // Needs both the layout's surface and this controller's flag. Destroy callbacks, continues
        // and clarity switches clear the flag, so actions then wait for the next surface.
        if (runnable != null) {
            if (this.mMediaLayout.isSurfaceReady() && this.mSurfaceReady) {
                runnable.run();
            } else {
                addPendingAction(runnable);
            }
        }
    }

    /**
     * Debug trace of controller steps under the VideoPlay tag.
     */
    void logState(String state) {
        Logger.d("VideoPlay", "Video VideoController " + state);
    }

    @Override
    public int getPlayPercent() {
        return VideoUtils.getPercent(this.mCurrentPosition, this.mDuration);
    }

    @Override
    public void addStatusListener(VideoStatusListener listener) {
        if (listener != null) {
            this.mPlayerStatsTracker.addListener(listener);
        }
    }

    public void removeStatusListener(VideoStatusListener listener) {
        if (listener != null) {
            this.mPlayerStatsTracker.removeListener(listener);
        }
    }

    /**
     * Adds clarity stats. clarity_num is the layout's clarity count minus one, and clarity_choose
     * is AUTO or the default clarity (0 → 720p, 1 → 480p, others → 360p). The clarity playing and
     * the change percent are added, plus the danmaku layer's offset height as danmaku_play_count.
     * Local plays get nothing added.
     */
    private JSONObject appendClarityInfo(JSONObject extJson) {
        if (!isLocalPlay()) {
            if (extJson == null) {
                extJson = new JSONObject();
            }
            try {
                extJson.put("danmaku_play_count", this.mDanmakuController == null ? 0 : this.mDanmakuController.getOffsetHeight());
                extJson.put("clarity_num", this.mMediaLayout.getClarityCount() - 1);
                if (VideoClaritySelector.isAutoSelect()) {
                    extJson.put("clarity_choose", "AUTO");
                } else {
                    String clarityChoice;
                    switch (VideoClaritySelector.getDefaultClarity()) {
                        case 0:
                            clarityChoice = "720p";
                            break;
                        case 1:
                            clarityChoice = "480p";
                            break;
                        default:
                            clarityChoice = "360p";
                            break;
                    }
                    extJson.put("clarity_choose", clarityChoice);
                }
                extJson.put("clarity_actual", this.mClarity);
                extJson.put("clarity_change_time", this.mClarityChangeTime);
            } catch (JSONException e) {
            }
        }
        return extJson;
    }

    /**
     * Adds _auto for related or slip auto-play, so video_over becomes video_over_auto; null counts
     * as empty.
     */
    String getPlayLabel(String videoPlayTag) {
        if (videoPlayTag == null) {
            videoPlayTag = "";
        }
        return this.mIsRelatedVideo || this.mIsSlipAutoPlay ? videoPlayTag + "_auto" : videoPlayTag;
    }

    /**
     * Slip auto-play adds play_type slip_auto; a related play asks the coordinator to add its
     * auto-play number. Other plays are returned unchanged.
     */
    JSONObject appendAutoPlayInfo(JSONObject extJson) {
        if (this.mIsSlipAutoPlay) {
            extJson = JsonUtils.putPairs(extJson, new String[]{"play_type", "slip_auto"});
        } else if (this.mFullscreenHostRef != null && this.mIsRelatedVideo) {
            extJson = AutoPlayCoordinator.appendAutoNum(this.mFullscreenHostRef.get(), extJson);
        }
        return extJson;
    }

    /**
     * Sends a v3 event: a copy of extJson plus enter_from, category_name (label without click_, so
     * click_headline gives headline) and group_id. log_pb comes from the article, else from
     * setLogPb. Empty labels send nothing, and errors are ignored.
     */
    private void logV3Event(String event, String label, long groupId, long adId, JSONObject extJson) {
        if (!TextUtils.isEmpty(label)) {
            try {
                JSONObject v3Json = new JSONObject();
                JsonUtils.putAll(v3Json, extJson);
                JsonUtils.putPairs(v3Json, "enter_from", CategoryLogUtils.getEnterFrom(label),
                        "category_name", label.replace("click_", ""), "group_id", String.valueOf(groupId));
                if (this.mArticle != null) {
                    JsonUtils.putObject(v3Json, "log_pb", this.mArticle.logPb);
                }
                if (!v3Json.has("log_pb") && !TextUtils.isEmpty(this.mLogPb)) {
                    v3Json.put("log_pb", this.mLogPb);
                }
                AppLog.onEventV3(event, v3Json);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Told the total play time in ms when a video completes.
     */
    public interface PlayTimeListener {
        void onPlayTime(long playTime);
    }

    /**
     * Implemented by a page that tracks device orientation. playVideoUrl reads it to start in the
     * matching fullscreen state when auto-rotate is on.
     */
    public interface OrientationProvider {
        int getOrientation();
    }

    /**
     * The page's handler for share, more, avatar and replay taps forwarded by the controller.
     */
    public interface VideoStateListener {
        void onShareClick();

        void onShareItemClick(int item);

        void onAvatarClick(View view);

        void onShareChannelClick(String channel);

        void onMoreClick();

        void onReplay();
    }

    /**
     * Host of a play: told of completion, events, the percent threshold and release. At completion
     * it is asked whether to keep fullscreen and whether a next video exists.
     */
    public interface ContainerListener {
        void onPlayComplete();

        void onPlayEvent(int what, int extra, boolean flag);

        void onRelease(boolean replaced);

        boolean keepFullscreen();

        boolean hasNextVideo();

        void onPlayPercentReached();
    }

    /**
     * Marker type only; setPlayerCallback stores one weakly.
     */
    public interface PlayerCallback {}

    /**
     * Told when the player changes size: entering or leaving fullscreen, or a new container size.
     */
    public interface VideoScaleListener {
        void onScaleChanged(boolean fullscreen);
    }

    /**
     * Detail-page close hook; userClosed is true after the back button.
     */
    public interface CloseListener {
        void onClose(boolean userClosed);
    }

    /**
     * Per-play options. mUrl, when set, plays directly and skips the URL fetch; mWidth and mHeight
     * apply only when both are positive. mute starts the play muted; localVideoId is the video key
     * of a local file played from mUrl.
     */
    public static class PlayOptions {
        /**
         * Keeps fullscreen across a switch: the old video is released without leaving fullscreen,
         * and only the layout size changes.
         */
        public boolean mIsFullscreenRequested;
        /**
         * mIsRelated, mIsStream and mIsSlipAuto change event labels and danmaku; mHostRef is kept
         * only for related plays.
         */
        public boolean mIsRelated;
        public boolean mIsStream;
        public boolean mIsSlipAuto;
        public WeakReference<AutoPlayCoordinator> mHostRef;
        /**
         * Shows the sound button and starts muted.
         */
        public boolean mIsAutoFullscreen;
        public String mUrl;
        public int mWidth;
        public int mHeight;
        public String mDefinition;
        public boolean mute;
        public String localVideoId;
    }
}
