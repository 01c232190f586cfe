/*
 * Drives the content half of a video detail page: a list whose headers show the video info,
 * related videos and an empty-comments "sofa" row, followed by the comment list and a footer, with
 * a comment/like/share tool bar underneath. setup(Bundle) parses the arguments and builds the
 * presenter, tool bar, view state and loader; the first onResume then calls refreshArticleView,
 * which requests article info and the first page of comments. The loader's callbacks
 * (onArticleCommentLoaded, onStatusLoaded) bind the holders, start or release the player through
 * switchVideoState, and can jump to a requested comment once both results are in. Moving to
 * another item goes through shouldShowVideoAt, which posts ARTICLE_SWITCH_MSG so that
 * handleArticleSwitch resets all per-article state on the handler. Most methods share
 * detailHolder, currentArticle and the stay-timing fields (stayStartTime, stayInfo, stayDetailId),
 * which feed the stay_page events.
 */
package com.ss.android.article.base.feature.detail2;

import android.animation.ValueAnimator;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.leak.LeakDetector;
import com.bytedance.article.common.leak.ReferenceMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.RepeatBindChecker;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.article.base.feature.detail.presenter.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail.presenter.CommentListState;
import com.ss.android.article.base.feature.detail.presenter.CommentLoadThread;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.CommentTabState;
import com.ss.android.article.base.feature.detail.presenter.CommentActionListener;
import com.ss.android.article.base.feature.detail2.comment.DetailCommentAdapter;
import com.ss.android.article.base.feature.detail2.event.DialogEvent;
import com.ss.android.article.base.feature.detail2.related.AlbumDialog;
import com.ss.android.article.base.feature.detail2.flag.BitFlags;
import com.ss.android.article.base.feature.detail2.header.DetailViewState;
import com.ss.android.article.base.feature.detail2.header.PgcHeaderHolder;
import com.ss.android.article.base.feature.detail2.header.RelatedVideosHolder;
import com.ss.android.article.base.feature.detail2.header.SofaViewHolder;
import com.ss.android.article.base.feature.detail2.header.VideoInfoHolder;
import com.ss.android.article.base.feature.detail2.ad.card.AdVideoCardView;
import com.ss.android.article.base.feature.detail2.ad.card.LargePicAdView;
import com.ss.android.article.base.feature.detail2.ad.card.SmallPicAdView;
import com.ss.android.article.base.feature.detail2.widget.ad.BaseAdView;
import com.ss.android.article.base.feature.model.AppAdType;
import com.ss.android.ad.model.AdModel;
import com.ss.android.article.base.feature.detail2.widget.DetailToolBar;
import com.ss.android.article.base.feature.feed.video.FeedCellHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellWrapper;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.feature.update.detail.CommentDetailDialog;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VideoControls;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.base.utils.CategoryLogUtils;
import com.ss.android.article.base.utils.InfoLRUCache;
import com.ss.android.article.base.utils.ViewRangeUtils;
import com.ss.android.article.base.utils.monitor.LoadTimeMonitor;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.app.ImageLoadConfig;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.DragScrollHelper;
import com.ss.android.common.ui.MotionRecyclerView;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;
import com.ss.android.common.ui.view.recyclerview.ScrollCallback;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.ui.SystemUiUtils;
import com.ss.android.common.util.ResumeHelper;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemId;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.SplashAdActivity;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.newmedia.appbase.LoadingStateView;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.newmedia.message.CachedPushMessage;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.newmedia.model.MediaResult;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of the video detail page: info header, related videos, comment list and bottom tool bar.
 */
public class DetailVideoContentView extends FrameLayout implements CommentActionListener,
        CommentInputPresenter.AdItemProvider,
        ArticleDetailLoader.ArticleDetailListener, VideoDetailHost, DetailToolBar.ToolBarChildViewCallback,
        VideoController.OrientationProvider, ResumableActivity, LifecycleListener {
    /**
     * Read once when the class loads; it gates the verbose lifecycle logs and the debug toast
     * shown when article info fails to load.
     */
    private static final boolean DEBUG_ENABLED = Logger.debug();
    /**
     * What codes 15 to 18 mean on this view's own WeakHandler. ARTICLE_SWITCH_MSG carries the new
     * Article in obj, so an item switch runs as a later handler task rather than inside the
     * caller.
     */
    private static final int ARTICLE_SWITCH_MSG = 15;
    /**
     * Public so that other classes can post it. arg1 holds the target state for switchVideoState,
     * and 0 is ignored.
     */
    public static final int MSG_REFRESH_VIDEO_PLAY_STATE = 16;
    /**
     * Sent 10 s after article info is applied, or 6 s after a resume that found it pending.
     * Handling it plays the comment-jump animation and schedules MSG_HIDE_TOOL_BAR 2380 ms later.
     */
    private final static int MSG_REFRESH_TOOL_BAR = 17;
    private final static int MSG_HIDE_TOOL_BAR = 18;

    /**
     * Holds the list, holders, adapter, footer and per-article flags. It is created in
     * initRecyclerView and stays null until then, which is why most methods check it first.
     */
    DetailViewState detailHolder;
    /**
     * Comment to scroll to. It is read from the bundle only when is_jump_comment is set, and
     * handleArticleSwitch clears it. While it is nonzero, scrollToCommentInternal always uses
     * reply type 8.
     */
    protected long jumpCommentId;
    protected AccountManager mAccountService;
    CommentInputPresenter detailPresenter;
    JSONObject extraJson;
    /**
     * Listeners passed to setVideoListener, held weakly. onDestroy clears the container and drops
     * it.
     */
    WeakContainer<VisibilityListener> videoListenerQueue;
    String growthFrom;
    BaseActivity mActivity;
    VideoDetailPage mVideoDetailPage;
    DetailToolBar toolBar;
    View followView;
    /**
     * A two-int range whose second element is used as the visible bottom. reportCommentEnter
     * treats null as a bottom of 0, and logRelatedShow tests the related block's on-window span
     * against it.
     */
    int[] screenLocation;
    /**
     * Set from jumpFlag at parse time and whenever a comment scroll targets a row above 0.
     * reportCommentEnter logs nothing until it is true.
     */
    boolean commentAreaShown;
    // Scroll state of the list, kept by DetailScrollStateListener.
    boolean detailVisible;
    boolean commentReached;
    boolean followBgShown;
    boolean headerScrolledOut;
    boolean lastHeaderScrolledOut;
    boolean adapterRefreshed;
    /**
     * Gates the content-card, hashtag and video-cache impression logs. It starts as the opposite
     * of jumpFlag, turns on when a comment-button tap scrolls back to the top, and is cleared on
     * item switch.
     */
    boolean impressionEnabled;
    boolean canTrackStay;
    /**
     * Default player height for a 16:9 frame from the screen width. For example, 1080 px wide
     * gives (int) 607.5 = 607.
     */
    int videoHeight;
    /**
     * Player height when zooming is supported. isZoomEnabled computes it, and handleArticleSwitch
     * uses it as the target height.
     */
    int zoomedVideoHeight;
    /**
     * From the list_type argument. It picks the label in getDetailSrcLabel and getShareLabel, and
     * a value of 0 or less marks the detail ad as already logged.
     */
    private int listType;
    private String category;
    /**
     * Set on each item switch and consumed by applyArticleInfo, so the "enter" event is attempted
     * once per switched item.
     */
    private boolean hasLoadedArticle;
    private ResumeHelper lifecycleHelper;
    /**
     * Fetched lazily from the page by getVideoController, which also attaches this view's
     * listeners. Code that reads the field directly has to handle null.
     */
    private VideoController videoController;
    private AutoPlayCoordinator mAutoPlayCoordinator;
    private VideoControls floatingVideoHelper;
    /**
     * Key of the video to play. parseArguments and setVideoSource set it, and playVideo compares
     * it with the controller's current key to avoid restarting the same video.
     */
    private String videoId;
    private int videoIndex;
    /**
     * Playback size hints passed to the controller: X is the screen width and Y is videoWidthPx,
     * which holds a height derived from that width.
     */
    private int videoSourceX;
    private int videoSourceY;
    boolean detailLoaded;
    boolean dataReady;
    boolean commentPosted;
    boolean jumpToComment;
    /**
     * Set by onPause when tool bar tip messages were still queued; onResume then reschedules
     * MSG_REFRESH_TOOL_BAR 6 s out and clears it.
     */
    boolean toolBarRefreshPending;
    OrientationEventListener mOrientationListener;
    boolean ugcFlag;
    boolean attached;
    long commentDuration;
    long commentStartTime;
    protected Context mContext;
    protected LayoutInflater layoutInflater;
    int itemImageWidth;
    int itemImageHeight;
    int adWidth;
    int adWidthFull;
    int fontSize;
    float density;
    /**
     * Article info per group id. Entries older than 10 minutes are fetched again by
     * loadArticleInfo, and the cache is cleared on every item switch.
     */
    InfoLRUCache<Long, ArticleDetailInfo> articleInfoCache;
    /**
     * Comment tab state per group id, filled by getCommentTabState and cleared on every item
     * switch.
     */
    InfoLRUCache<Long, CommentTabState> commentCache;
    /**
     * Issues the article-info and first-page comment requests and reports back through the
     * ArticleDetailListener callbacks. Lifecycle methods resume, pause and cancel it.
     */
    ArticleDetailLoader commentLoader;
    boolean nightMode;
    int bgColorRes;
    /**
     * Dialogs currently shown on the page, tracked weakly from DialogEvent messages. While it is
     * non-empty, dragging the player is disabled.
     */
    private WeakContainer<BaseDialog> dialogQueue;
    private boolean dragDisabled;
    /**
     * Drag callback shared by the list and the player holder. It is non-null only while zooming is
     * supported.
     */
    private DragScrollHelper.NestedScrollCallback mScrollCallback;
    /**
     * Created once, the first time zoom is set up, so repeated setups do not add a second scroll
     * listener.
     */
    private ScrollCallback listScrollCallback;
    /**
     * Source flags from shouldShowVideoAt. BitFlags.isFirstKind marks an auto-played switch, which
     * uses the _auto event names and auto-play options, and clearKindBits gives the value that
     * picks detailSrc.
     */
    private int detailSource;
    private Bundle mArguments;
    private boolean messageMute;
    /**
     * Push message parsed when the page came from a notification. If it has a local video,
     * playVideo plays that file instead. shouldShowVideo and shouldShowVideoAt drop it.
     */
    private CachedPushMessage messageObj;
    private boolean articleChanged;
    /**
     * Start position from the bundle. Once playVideo has run with a positive value, it is set to
     * -1.
     */
    private long videoPlayPosition;
    /**
     * Records that playback was interrupted by pausing, or that pausing released the media.
     * onResume then asks switchVideoState for state 3, and any later state other than 2 clears it.
     */
    private boolean mResumePauseByWebview;
    private int screenWidth;
    /**
     * Together with commentsLoaded, this gates tryJumpToComment, so a pending comment jump waits
     * until both the info and the comments have arrived.
     */
    private boolean articleInfoLoaded;
    private boolean commentsLoaded;
    private NoDataView mNoDataView;
    public VideoActionHelper actionHelper;
    ItemId stayInfo;
    boolean viewSingleId;
    long mAdId;
    String mDownloadAppExtra;
    long mGroupId;
    long mItemId;
    long favorDuration;
    String logPb;
    long dongtaiId;
    long dongtaiCommentId;
    Article currentArticle;
    AppData appConfig;
    Resources mResources;
    ArticleDbHelper appDataCache;
    ViewGroup contentContainer;
    DiggAnimationView placeholderView;
    RelativeTimeFormatter timeFormatter;
    ActionListener itemActionHelper;
    /**
     * 600000 ms is 10 minutes, and 3000 ms is the minimum stay that sendStayPageEvent reports; the
     * same values appear as literals in the loading and stay code.
     */
    final long autoRefreshInterval;
    final long minStayDuration;
    /**
     * Start of the current stay, in epoch ms. A value of 0 means nothing is being timed, and
     * sendStayPageEvent requires a positive value.
     */
    long stayStartTime;
    long stayDetailId;
    int aggrType;
    int groupOffset;
    boolean isOriginalArticle;
    /**
     * True until the first onResume, which is where the initial refreshArticleView happens.
     */
    boolean firstResume;
    boolean enterLogged;
    protected boolean detailAdLogged;
    protected boolean jumpFlag;
    protected boolean showWriteCommentDialog;
    protected String detailSrc;
    protected int stayTt;
    protected String gdExtJson;
    protected String enterFrom;
    protected long lastCommentArticleId;
    protected long lastCommentPosition;
    boolean jumpCommentHandled;
    boolean jumpCommentLoaded;
    protected boolean fromNotification;
    protected int previousTaskId;
    protected String previousTaskIntent;
    private boolean repeatBindPending;
    private boolean isPendingSplash;
    /**
     * Delivers this view's own messages and is passed to the presenter and loader. onDestroy
     * removes every pending message from it.
     */
    private final WeakHandler handler;
    /**
     * Starts as 1 and is returned to the player through getOrientation. updateOrientation pushes
     * it only for articles with video content.
     */
    int mOrientation;
    boolean zoomLocked;
    final VideoInfoHolder.VideoInfoCallback infoCallback;
    private VideoActionHelper.ShareCallback actionCallback;
    private EventListener mEventListener;
    private int screenHeight;
    private CommentModel pendingRepostComment;
    boolean relatedLoaded;
    private boolean commentEnterLogged;
    private boolean pageShownReported;
    /**
     * Last known player state as used by switchVideoState: -1 unknown, 1 playing, 2 paused, 4
     * released.
     */
    private int playState;
    private boolean directPlay;
    /**
     * Integer.MIN_VALUE until updateVideoWidthPx first computes it for an article.
     */
    private int videoWidthPx;
    private VisibilityListener playerCallback;
    private VideoController.ContainerListener playStateCallback;
    private VideoController.VideoScaleListener zoomCallback;
    final VideoController.VideoStateListener videoStateCallback;
    private VideoController.PlayerCallback sizeCallback;
    /**
     * Cached result of isZoomEnabled: -1 not computed yet, 0 no, 1 yes. It is reset to -1 on every
     * item switch.
     */
    private int zoomSupported;

    /**
     * Only fixes defaults and inflates the layout. The work that needs the page and the arguments
     * waits for setup(Bundle), so nothing here touches mVideoDetailPage.
     */
    public DetailVideoContentView(Context context) {
        super(context);
        autoRefreshInterval = 600000L;
        minStayDuration = 3000L;
        stayStartTime = 0L;
        stayDetailId = 0L;
        aggrType = 0;
        groupOffset = -1;
        isOriginalArticle = true;
        firstResume = true;
        enterLogged = false;
        detailAdLogged = false;
        jumpFlag = false;
        showWriteCommentDialog = false;
        detailSrc = null;
        stayTt = 1;
        gdExtJson = null;
        enterFrom = null;
        lastCommentArticleId = 0L;
        lastCommentPosition = 0L;
        jumpCommentHandled = false;
        jumpCommentLoaded = false;
        fromNotification = false;
        previousTaskId = -1;
        previousTaskIntent = null;
        repeatBindPending = false;
        isPendingSplash = false;
        handler = new WeakHandler(this);
        mOrientation = 1;
        zoomLocked = false;
        // Each callback object receives this view, so the listener classes call back into its
        // package-private methods.
        infoCallback = new ActionDialogCallbacks(this);
        actionCallback = new DetailHolder(this);
        mEventListener = new DetailEventHandler(this);
        screenHeight = 0;
        pendingRepostComment = null;
        relatedLoaded = false;
        commentEnterLogged = false;
        pageShownReported = false;
        playState = -1;
        directPlay = false;
        videoWidthPx = Integer.MIN_VALUE;
        playerCallback = new VideoPlaybackListener(this);
        playStateCallback = new AutoPlayCallback(this);
        zoomCallback = new DetailScaleListener(this);
        videoStateCallback = new DetailVideoStateListener(this);
        sizeCallback = new DetailVideoCallback(this);
        zoomSupported = -1;
        // Inflation must come after the fields above are set, because initViews reads the screen
        // size into screenWidth and videoHeight.
        initViews();
    }

    public void setVideoDetailPage(VideoDetailPage pageController) {
        mVideoDetailPage = pageController;
    }

    VideoDetailPage getVideoDetailPage() {
        return mVideoDetailPage;
    }

    BaseActivity getActivity() {
        return mActivity;
    }

    /**
     * Registers this view for page lifecycle calls, and sets the attached flag that isViewValid
     * and isActive both require. Callbacks arriving while detached are ignored.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVideoDetailPage != null) {
            mVideoDetailPage.addLifecycleListener(this);
        }
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * The order matters here. appConfig must be set before parseArguments, which checks
     * interactive comments and caches the article. detailPresenter must exist before initToolBar
     * creates its comment view. initState provides the layoutInflater that initRecyclerView uses.
     * The image sizes from initToolBar are passed to the related-videos holder.
     */
    private void setupDetailFeatures() {
        MessageBus.register(this);
        appConfig = AppData.getInstance();
        CallbackCenter.addCallback(BaseAppData.TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE, mEventListener);
        lifecycleHelper = new ResumeHelper(getContext());
        itemActionHelper = new ActionListener(getContext());
        mAccountService = AccountManager.getInstance();
        firstResume = true;
        appDataCache = ArticleDbHelper.getInstance(getContext());
        // If there is no bundle or no article, the page is finished and none of the views below
        // are built.
        if (!parseArguments()) {
            getVideoDetailPage().finish();
        } else {
            detailPresenter = new CommentInputPresenter(mActivity, mContext, this, ItemType.ARTICLE, handler,
                    itemActionHelper, "detail");
            Bundle args = getArguments();
            // A notification entry marks a pending splash; onResume passes the flag to
            // SplashAdActivity.start and then clears it.
            if (args != null && args.getBoolean("from_notification", false)) {
                isPendingSplash = true;
            }
            initToolBar();
            initState();
            initRecyclerView(this);
            // This view is the listener and the handler delivers the results; callbacks land in
            // onArticleCommentLoaded and onStatusLoaded.
            commentLoader = new ArticleDetailLoader(category, "", extraJson, mAdId, this, handler, 64);
            commentLoader.setLoadMode(1);
            actionHelper = new VideoActionHelper(getActivity());
            if (appConfig.isAutoRotateEnabled()) {
                // Created only when auto-rotate is enabled. onResume and window focus enable it,
                // and onPause and focus loss disable it.
                mOrientationListener = new DetailOrientationListener(this, getContext(), 2);
            }
        }
    }

    /** Views that are initialized before arguments are parsed */
    private void initViews() {
        mContext = getContext();
        // The host must be a BaseActivity, because the cast is unchecked.
        mActivity = (BaseActivity) DeviceUtils.getActivity(mContext);
        LayoutInflater.from(mContext).inflate(R.layout.view_video_detail_content, this);
        contentContainer = this;
        mResources = mContext.getResources();
        screenHeight = mResources.getDisplayMetrics().heightPixels;
        screenWidth = mResources.getDisplayMetrics().widthPixels;
        // 1.777... is 16/9. For example, a 720 px screen gives a 405 px default player height.
        videoHeight = (int) (screenWidth / 1.7777777777777777);
    }

    @Override
    public void onCreate() {}

    @Override
    public void onStart() {}

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    /**
     * Always returns true once the bundle and the page's article exist; otherwise it returns false
     * and setup finishes the page. The local flag is used only for canTrackStay. With
     * is_jump_comment set, parsed stays false, so canTrackStay becomes false, and then parsed
     * becomes true.
     */
    boolean parseArguments() {
        boolean parsed = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The article comes from the page, not the bundle; the bundle only supplies the flags
            // around it.
            setArticle(getVideoDetailPage().getArticle());
            if (currentArticle != null) {
                fromNotification = bundle.getBoolean("from_notification", false);
                gdExtJson = bundle.getString("");
                category = bundle.getString("category");
                enterFrom = bundle.getString("enter_from");
                messageMute = bundle.getBoolean("message_mute", false);
                boolean scrollToComment = bundle.getBoolean("view_comments", false);
                // If comments were asked for but interactive comments are off, the enable/disable
                // hint dialog is shown and no scroll is remembered.
                if (scrollToComment && !appConfig.isInteractiveCommentEnabled()) {
                    showHint(0);
                    scrollToComment = false;
                }
                // A jump request always sets jumpToComment, which suppresses the tool bar tip, and
                // reads the target comment id.
                jumpFlag = bundle.getBoolean("is_jump_comment", false);
                if (jumpFlag) {
                    jumpToComment = true;
                }
                if (jumpFlag) {
                    jumpCommentId = bundle.getLong("jump_special_comment");
                }
                showWriteCommentDialog = bundle.getBoolean("show_write_comment_dialog", false);
                growthFrom = bundle.getString("growth_from");
                if (bundle.containsKey("detail_source")) {
                    detailSrc = bundle.getString("detail_source");
                } else if (fromNotification) {
                    detailSrc = "click_apn";
                }
                if (fromNotification) {
                    messageObj = CachedPushMessage.fromJson(bundle.getString("message_obj"));
                }
                // A stay_tt of 0 also records the previous task's id and intent.
                if (bundle.containsKey("stay_tt")) {
                    stayTt = bundle.getInt("stay_tt");
                    if (stayTt == 0) {
                        previousTaskId = bundle.getInt("previous_task_id");
                        previousTaskIntent = bundle.getString("previous_task_intent");
                    }
                }
                ugcFlag = bundle.getBoolean("is_ugc_style");
                viewSingleId = bundle.getBoolean("view_single_id", false);
                // These ids come from the article, not the bundle, and handleArticleSwitch
                // refreshes them for each new item.
                mGroupId = currentArticle.groupId;
                mItemId = currentArticle.itemId;
                videoId = currentArticle.videoId;
                aggrType = currentArticle.subType;
                groupOffset = currentArticle.groupFlags;
                mAdId = bundle.getLong("", 0L);
                mDownloadAppExtra = bundle.getString("bundle_download_app_extra");
                // With view_single_id set, list_type stays 0 and no comment anchor is recorded.
                if (viewSingleId) {
                    favorDuration = bundle.getLong("", 0L);
                } else {
                    listType = bundle.getInt("list_type", 0);
                    if (detailHolder != null && detailHolder.commentAdapter != null) {
                        detailHolder.commentAdapter.adId = mAdId;
                    }
                    // Records the group and the article's own comment id so that
                    // refreshArticleView and loadCommentsForArticle can anchor the first comment
                    // page there once.
                    if (scrollToComment && currentArticle != null) {
                        lastCommentArticleId = currentArticle.groupId;
                        if (currentArticle.comment != null) {
                            lastCommentPosition = currentArticle.comment.id;
                        }
                    }
                }
                // The detail ad counts as already logged for jump entries and for list types 0 or
                // below. For example, list_type 1 without a jump leaves it false.
                detailAdLogged = jumpFlag || listType <= 0;
                videoPlayPosition = bundle.getLong("video_play_position");
                directPlay = bundle.getBoolean("video_direct_play_in_feed", false);
                dongtaiId = bundle.getLong("dongtai_id", 0L);
                dongtaiCommentId = bundle.getLong("dongtai_comment_id", 0L);
                // A jump entry starts with the comment area counted as shown and impression
                // logging off. A normal entry is the reverse.
                commentAreaShown = jumpFlag;
                impressionEnabled = !jumpFlag;
                if (!jumpFlag) {
                    parsed = true;
                }
                canTrackStay = parsed;
                parsed = true;
            }
        }
        return parsed;
    }

    /**
     * Only articles with a positive group id are registered in the cell reference cache; onDestroy
     * removes the current one again.
     */
    private void setArticle(Article article) {
        currentArticle = article;
        if (currentArticle != null && currentArticle.groupId > 0L) {
            appConfig.addCellRefCache(currentArticle);
        }
    }

    /**
     * Builds the comment input view first because the tool bar and comment panels depend on it. It
     * also sizes the related-video thumbnails: a third of the width left after padding, at least
     * item_image_width and at most item_image_max_width, with the height scaled by the dimension
     * ratio.
     */
    protected void initToolBar() {
        detailPresenter.createCommentView();
        timeFormatter = new RelativeTimeFormatter(getContext());
        contentContainer.setBackgroundResource(ThemeResources.resolveResource(R.color.material_activity_bg_color, false));
        toolBar = (DetailToolBar) findViewById(R.id.tool_bar);
        toolBar.setOnChildViewClickCallback(this);
        followView = findViewById(R.id.follow_view);
        if (!AppData.getInstance().isDiggInInfoEnabled()) {
            toolBar.hideDiggButton();
        }
        Resources res = getResources();
        int maxWidth = res.getDimensionPixelSize(R.dimen.item_image_max_width);
        int height = res.getDimensionPixelSize(R.dimen.item_image_height);
        int width = res.getDimensionPixelSize(R.dimen.item_image_width);
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int imageListPadding = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        // For example, with a 1080 px screen, 60 px padding, a 200 px minimum width and a 400 px
        // maximum, this gives 340 px. With 120x80 dimensions, the height becomes 340*80/120 = 226
        // px (integer division).
        int ratio = (screenWidth - imageListPadding) / 3;
        if (ratio < width) {
            ratio = width;
        }
        itemImageWidth = ratio <= maxWidth ? ratio : maxWidth;
        itemImageHeight = itemImageWidth * height / width;
        // The left-image layout replaces the computed size with fixed dimensions.
        if (appConfig.isLeftImageMode()) {
            itemImageWidth = getResources().getDimensionPixelOffset(R.dimen.item_image_left_width);
            itemImageHeight = getResources().getDimensionPixelOffset(R.dimen.item_image_left_height);
        }
        adWidth = screenWidth - adPadding;
        adWidthFull = adWidth;
        placeholderView = DiggAnimationView.createIn(contentContainer);
        // Runs last because the floating controls need getVideoController, which requires the page
        // to be set.
        initVideoControls();
    }

    /**
     * Sets up the inflater, font size, density and the two 8-entry LRU caches used by the loading
     * code.
     */
    private void initState() {
        Context ctx = getContext();
        layoutInflater = LayoutInflater.from(ctx);
        fontSize = appConfig.getFontSize();
        density = ctx.getResources().getDisplayMetrics().density;
        bgColorRes = R.color.detail_activity_bg_color;
        articleInfoCache = new InfoLRUCache<>(8, 8);
        commentCache = new InfoLRUCache<>(8, 8);
        nightMode = appConfig.isNightMode();
    }

    /**
     * Builds the DetailViewState. The header order (info, related videos, sofa) defines the
     * adapter positions used by scrollToCommentInternal, where comments start at
     * getHeaderViewsCount(). A view cache size of 0 means rows are rebound instead of reused from
     * the cache.
     */
    protected void initRecyclerView(View parent) {
        DetailViewState state = new DetailViewState();
        state.recyclerView = (MotionRecyclerView) parent.findViewById(R.id.bottom_recycler_view);
        state.recyclerView.setHasFixedSize(true);
        ExtendLinearLayoutManager layoutManager = new ExtendLinearLayoutManager(mContext, 1, false);
        layoutManager.setBlockChildFocus(true);
        state.recyclerView.setLayoutManager(layoutManager);
        state.recyclerView.setItemViewCacheSize(0);
        ViewUtils.setScrollBarStyle(state.recyclerView, 48);
        state.contentView = state.recyclerView;
        // The bottom margin equals the tool bar height, so the last row is not hidden under the
        // tool bar.
        UIUtils.updateLayoutMargin(state.contentView, -3, -3, -3,
                getResources().getDimensionPixelSize(R.dimen.tool_bar_height));
        UIUtils.setViewVisibility(parent.findViewById(R.id.detail_error_view), View.GONE);
        // The loading view belongs to the page, not to this layout. Its retry listener is removed
        // again in onDestroy.
        state.loadingView = getVideoDetailPage().getErrorView();
        state.loadingView.setOnRetryClickListener(new DetailRetryClickListener(this));
        ImageLoadConfig.init(appConfig.getLoadImagePref(), appConfig.getImageQualityPref(),
                appConfig.getImageSizePref());

        View footerView = layoutInflater.inflate(R.layout.ss_new_comment_footer, state.recyclerView, false);
        View footerContentView = footerView.findViewById(R.id.ss_footer_content);
        // The footer starts hidden; the comment code shows loading, retry or "more" states in it
        // later.
        state.footer = new CommentFooterHolder(footerContentView);
        state.footer.hide();
        state.moreView = (TextView) footerView.findViewById(R.id.ss_more);
        state.recyclerView.addFooterView(footerView, null, false);

        View relatedVideoHeader = layoutInflater.inflate(R.layout.view_video_detail_header_related_video,
                state.recyclerView, false);
        View sofaHeader = layoutInflater.inflate(R.layout.view_video_detail_header_rob_sofa, state.recyclerView,
                false);
        state.relatedHolder = new RelatedVideosHolder(mContext, relatedVideoHeader, itemImageWidth, itemImageHeight);
        state.relatedHolder.setEnterFrom(category);
        state.sofaHolder = new SofaViewHolder(sofaHeader);
        state.sofaHolder.robSofaView.setOnClickListener(new DetailInputClickListener(this));

        View detailHeader = layoutInflater.inflate(R.layout.view_video_detail_header_info, state.recyclerView, false);
        state.infoHolder = new VideoInfoHolder(getContext(), detailHeader);
        // The PGC holder wraps followView from this view's own layout, so it sits outside the
        // list.
        state.pgcHolder = new PgcHeaderHolder(getContext(), followView);
        state.recyclerView.addHeaderView(detailHeader, null, false);
        if (AppData.getInstance().isDiggInInfoEnabled()) {
            state.infoHolder.showTools();
        }
        state.infoHolder.setSourceName(category);
        state.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new DetailLayoutListener(this));
        state.recyclerView.addHeaderView(relatedVideoHeader, null, false);
        state.recyclerView.addHeaderView(sofaHeader, null, false);

        // The adapter is created before detailHolder is assigned. setupZoomLayout reads
        // detailHolder.recyclerView, so it has to run after the assignment.
        setupCommentAdapter(state);
        detailHolder = state;
        setupZoomLayout();
        // The scroll state listener gets the state object directly and keeps the scroll flags on
        // this view.
        state.recyclerView.addOnScrollListener(new DetailScrollStateListener(this, state));
        state.infoHolder.setCallback(infoCallback);

        // The article set by parseArguments decides whether the tool bar starts visible and which
        // like icon it shows.
        if (currentArticle != null) {
            setFavorIconSelected(currentArticle.videoUserLike);
            setToolBarVisibility(true);
        } else {
            setToolBarVisibility(false);
        }
    }

    boolean isClickRelated() {
        return mVideoDetailPage != null && mVideoDetailPage.isClickRelated();
    }

    /**
     * Returns the current tab index when that tab is not loading and has more pages; otherwise it
     * returns -1. It also returns -1 for the full-screen cell types 1 and 2, which show no
     * comments.
     */
    int findAutoPlayTab(DetailViewState state) {
        if (state != null && state.tabState != null && !isFullscreenType()) {
            int pos = state.tabState.currentTab;
            if (!state.tabState.loading[pos] && state.tabState.lists[pos].hasMore) {
                return pos;
            }
        }
        return -1;
    }

    @Override
    public Article getCurrentItem() {
        return currentArticle;
    }

    /**
     * A repeat-bind error is only flagged here; onResume shows the dialog later. Request code 1003
     * reopens the pending comment panel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RepeatBindChecker.isRepeatBindError(requestCode, resultCode, data)) {
            repeatBindPending = true;
        } else if (requestCode == 1003) {
            detailPresenter.showPendingCommentPanel();
        }
    }

    @Override
    public void onResume() {
        if (DEBUG_ENABLED) {
            Logger.d("VideoDetailContentView", "VideoDetailContentView.onResume:@" + Integer.toHexString(hashCode()));
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
        if (mOrientationListener != null) {
            try {
                mOrientationListener.enable();
            } catch (IllegalStateException e) {
                Logger.throwException(e);
            }
        }
        // The state is captured once, so the steps below all work on the same holder.
        DetailViewState state = detailHolder;
        // Only the first resume loads the article. Later resumes only restart timers and the
        // adapter.
        if (firstResume) {
            firstResume = false;
            if (fromNotification) {
                JSONObject param = JsonUtils.newJsonObjectFromPairs("item_id", String.valueOf(mItemId), "aggr_type",
                        String.valueOf(aggrType));
                AppLog.onEvent(getContext(), "", "notice", null, mGroupId, 0L, param);
            }
            refreshArticleView();
        }
        fontSize = appConfig.getFontSize();
        if (commentLoader != null) {
            commentLoader.resumeAll();
        }
        if (state != null) {
            state.commentAdapter.onResume();
        }
        Article item = currentArticle;
        long adId = mAdId;
        // Stay timing restarts only after info has been bound. Comment time starts once the last
        // visible row reaches the first comment, that is, position getHeaderViewsCount().
        if (item != null && state != null && state.infoBound) {
            stayStartTime = System.currentTimeMillis();
            stayInfo = new ItemId(item.groupId, item.itemId, item.subType);
            stayDetailId = adId;
            if (state.recyclerView != null) {
                int commentStartPos = state.recyclerView.getHeaderViewsCount();
                if (state.recyclerView.getLastVisiblePosition() >= commentStartPos && commentStartTime == 0L) {
                    commentStartTime = System.currentTimeMillis();
                }
            }
        } else {
            stayStartTime = 0L;
            stayInfo = null;
            stayDetailId = 0L;
            commentStartTime = 0L;
        }
        if (item != null) {
            updateToolBarState(item);
        }
        // A pending repeat-bind dialog takes precedence over the splash. In both cases the flag is
        // cleared afterwards.
        if (repeatBindPending) {
            AccountManager.showRepeatBindDialog(getActivity(), true, true);
        } else {
            SplashAdActivity.start(getContext(), isPendingSplash);
            isPendingSplash = false;
        }
        repeatBindPending = false;
        if (videoController != null) {
            videoController.setVideoStateListener(videoStateCallback);
        }
        // Playback interrupted by onPause is resumed through state 3. Otherwise, if the player is
        // still full screen, the system UI is hidden again.
        if (mResumePauseByWebview) {
            switchVideoState(3, detailHolder);
        } else if (videoController != null && videoController.isFullScreen()) {
            SystemUiUtils.hideSystemUi(getActivity());
        }
        getAutoPlayCoordinator().setDetailActive(true);
        // Restores the tool bar tip that onPause cancelled, with a shorter 6 s delay.
        if (toolBarRefreshPending) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_TOOL_BAR), 6000L);
            toolBarRefreshPending = false;
        }
    }

    /**
     * Used by the tool bar callbacks. When it is false, write and comment taps show a
     * network-unavailable toast instead.
     */
    public boolean canShowToUser() {
        return isActive();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getAutoPlayCoordinator().setDetailFocused(hasFocus);
        if (mOrientationListener != null) {
            if (hasFocus) {
                try {
                    mOrientationListener.enable();
                } catch (IllegalStateException e) {
                    Logger.throwException(e);
                }
            } else {
                mOrientationListener.disable();
            }
        }
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Pushes mOrientation to the player only for articles with video content.
     */
    void updateOrientation() {
        if (currentArticle != null && currentArticle.hasVideoContent() && videoController != null) {
            videoController.setOrientation(mOrientation);
        }
    }

    /**
     * If the player is showing while playing or preparing, the interruption is remembered for
     * onResume. The player is then moved to state 2.
     */
    @Override
    public void onPause() {
        if (DEBUG_ENABLED) {
            Logger.d("VideoDetailContentView", "VideoDetailContentView.onPause:@" + Integer.toHexString(hashCode()));
        }
        if (videoController != null && videoController.isMediaShown()) {
            if (videoController.isPlayerPlaying() || videoController.isPreparing()) {
                mResumePauseByWebview = true;
            }
            switchVideoState(2, detailHolder);
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        DetailViewState state = detailHolder;
        Article item = currentArticle;
        // A stay event is sent only if the timed item is still the current article's group, so a
        // stay left over from a switched item is not reported here. All timing fields are reset
        // afterwards.
        if (state != null && item != null && state.infoBound && stayInfo != null && item.groupId == stayInfo.groupId) {
            sendStayPageEvent();
        }
        stayStartTime = 0L;
        stayInfo = null;
        stayDetailId = 0L;
        commentStartTime = 0L;
        commentDuration = 0L;
        appConfig.saveReadState();
        if (state != null) {
            state.commentAdapter.onPause();
        }
        getAutoPlayCoordinator().setDetailActive(false);
        if (DeviceUtils.isSupportedDevice()) {
            LeakDetector.getInstance().watch("detail_video");
        }
        // Remember pending tool bar messages so they can be restarted on resume
        if (handler.hasMessages(MSG_REFRESH_TOOL_BAR) || handler.hasMessages(MSG_HIDE_TOOL_BAR)) {
            handler.removeMessages(MSG_REFRESH_TOOL_BAR);
            handler.removeMessages(MSG_HIDE_TOOL_BAR);
            toolBarRefreshPending = true;
        }
    }

    /**
     * Pauses the comment adapter's work, all loader requests and the no-data animation. onResume
     * resumes the loader.
     */
    @Override
    public void onStop() {
        if (DEBUG_ENABLED) {
            Logger.d("VideoDetailContentView", "VideoDetailContentView.onStop:@" + Integer.toHexString(hashCode()));
        }
        if (detailHolder != null && detailHolder.commentAdapter != null) {
            detailHolder.commentAdapter.onStop();
        }
        if (commentLoader != null) {
            commentLoader.pauseAll();
        }
        if (mNoDataView != null) {
            mNoDataView.stopAnimation();
        }
    }

    /**
     * Tears down in the reverse order of setup. It also releases the shared player instance,
     * clears pending handler messages so no late switch or tip runs, and detaches every player and
     * drag callback so they no longer reach this view.
     */
    @Override
    public void onDestroy() {
        if (DEBUG_ENABLED) {
            Logger.d("VideoDetailContentView", "VideoDetailContentView.onDestroy:@" + Integer.toHexString(hashCode()));
        }
        CallbackCenter.removeCallback(BaseAppData.TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE, mEventListener);
        appConfig.removeCellRefCache(currentArticle);
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
        VideoController.getInstance().releaseMedia();
        DetailViewState state = detailHolder;
        if (state != null) {
            state.commentAdapter.release();
            if (state.loadingView != null) {
                state.loadingView.setOnRetryClickListener(null);
            }
        }
        if (commentLoader != null) {
            commentLoader.cancelAll();
        }
        // Once the comment area has been reported as entered, the comment hint is turned off in
        // app data.
        if (commentEnterLogged) {
            appConfig.setShowCommentHint(false);
        }
        handler.removeCallbacksAndMessages(null);
        if (videoListenerQueue != null) {
            videoListenerQueue.clear();
            videoListenerQueue = null;
        }
        IVideoController fvp = videoController;
        if (fvp != null) {
            fvp.setVisibilityListener((VisibilityListener) null);
            fvp.setScaleListener((VideoController.VideoScaleListener) null);
            fvp.setContainerListener((VideoController.ContainerListener) null);
            fvp.setPlayerCallback((VideoController.PlayerCallback) null);
        }
        if (mScrollCallback != null) {
            mScrollCallback = null;
            if (state != null && state.recyclerView != null) {
                state.recyclerView.setDragCallback(null, null);
            }
            getVideoDetailPage().getVideoHolder().setupDrag(null, null);
        }
        MessageBus.unregister(this);
        ReferenceMonitor.watch(this);
    }

    /**
     * The counterpart of onAttachedToWindow's registration; detaching alone does not unregister.
     */
    public void unregisterFromPage() {
        if (mVideoDetailPage != null) {
            mVideoDetailPage.removeLifecycleListener(this);
        }
    }

    /**
     * Starts timing for the current article only while active. When the timed item belongs to
     * another group, it first flushes that stay and starts a fresh ItemId. For the same group, an
     * existing start time is kept.
     */
    void startStayTimer(DetailViewState state) {
        if (state != null) {
            Article item = currentArticle;
            if (isActive() && item != null) {
                if (stayInfo == null || stayInfo.groupId != item.groupId) {
                    sendStayPageEvent();
                    stayStartTime = 0L;
                    stayInfo = new ItemId(item.groupId, item.itemId, item.subType);
                }
                stayDetailId = mAdId;
                if (stayStartTime <= 0L) {
                    stayStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Reports a stay only for a positive group id and start time, and only when it lasted more
     * than 3000 ms. For example, a 5000 ms stay with comments visible for the last 2000 ms adds
     * 2000 to commentDuration and logs a value of 5000.
     */
    void sendStayPageEvent() {
        if (stayInfo != null && stayInfo.groupId > 0L && stayStartTime > 0L) {
            long duration = System.currentTimeMillis() - stayStartTime;
            if (duration > 3000L) {
                JSONObject json = new JSONObject();
                if (stayDetailId > 0L) {
                    json = null;
                    try {
                        String tmp = "" + stayDetailId + "}";
                        json = new JSONObject(tmp);
                    } catch (Exception e) {
                    }
                }
                try {
                    // Open comment time is folded into commentDuration and the comment timer is
                    // stopped, so the same time is not counted twice.
                    if (commentStartTime != 0L) {
                        commentDuration += System.currentTimeMillis() - commentStartTime;
                        commentStartTime = 0L;
                    }
                    json.put("comment_duration", commentDuration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Hashtag.attachToLog(currentArticle, json);
                // Auto-played switches report stay_page_auto with the auto-play count; other
                // entries report stay_page.
                boolean printAutoNum = BitFlags.isFirstKind(detailSource);
                if (printAutoNum) {
                    AutoPlayCoordinator.appendAutoNum(getAutoPlayCoordinator(), json);
                }
                logEventWithExtra(printAutoNum ? "stay_page_auto" : "stay_page", stayInfo, duration, json);
                // A second event carries the ad id when one is set.
                if (stayDetailId > 0L) {
                    logEvent("stay_page2", stayInfo, stayDetailId);
                }
            }
        }
    }

    /**
     * The like icon is refreshed only for cell type 0. Counts and the write button are refreshed
     * for every type, and writing is disabled when the article bans comments.
     */
    private void updateToolBarState(Article item) {
        if (item != null) {
            switch (getCurrentDisplayType()) {
                case 0:
                    if (isViewValid()) {
                        setFavorIconSelected(item.videoUserLike);
                    }
                    break;
                default:
                    break;
            }
            boolean writeCommentEnable = true;
            int commentCount = item.commentCount;
            int likeCount = item.likeCount;
            if (item.banComment) {
                writeCommentEnable = false;
            }
            if (isViewValid()) {
                setCommentCount(commentCount);
                setWriteCommentEnabled(writeCommentEnable);
                setLikeCount(likeCount);
            }
        }
    }

    void setToolBarVisibility(boolean visible) {
        UIUtils.setViewVisibility(toolBar, visible ? View.VISIBLE : View.GONE);
    }

    private void setCommentCount(int count) {
        toolBar.setCommentCount(count);
    }

    private void setLikeCount(int count) {
        // The like count is shown in two places, the info header and the tool bar, and both are
        // updated together.
        detailHolder.infoHolder.setLikeCount(count);
        toolBar.setLikeCount(count);
    }

    private void setWriteCommentEnabled(boolean enable) {
        toolBar.setWriteCommentEnabled(enable);
    }

    /**
     * Either target may not exist yet during setup, so each one is checked separately.
     */
    private void setFavorIconSelected(boolean selected) {
        if (detailHolder != null) {
            detailHolder.infoHolder.setLiked(selected);
        }
        if (toolBar != null) {
            toolBar.setLikeIconSelected(selected);
        }
    }

    /**
     * Logs the entry once, then either shows the hint dialog (interactive comments off) or scrolls
     * with reply type 4, which toggles between the comment area and the top.
     */
    private void onCommentEntryClick() {
        enterComment("click", "detail");
        if (!appConfig.isInteractiveCommentEnabled()) {
            showHint(1);
        } else {
            scrollToComment(false, 4, false);
        }
    }

    public void showToast(int status, int message) {
        if (isViewValid()) {
            UIUtils.displayToast(mContext, message);
        }
    }

    /**
     * Returns 0 when there is no article, which counts as the normal comment-bearing layout.
     */
    public int getCurrentDisplayType() {
        Article article = getCurrentItem();
        return article == null ? 0 : article.getCellType();
    }

    /**
     * Types 1 and 2 have no comment area: refreshContentForType hides it, and comment loading and
     * jumps skip these types.
     */
    private boolean isFullscreenType() {
        int displayType = getCurrentDisplayType();
        return displayType == 1 || displayType == 2;
    }

    @Override
    public void handleMessage(Message msg) {
        // The presenter gets the first chance at every message. Messages arriving while the view
        // is invalid are dropped.
        if (isViewValid() && (detailPresenter == null || !detailPresenter.handleMessage(msg))) {
            boolean success;
            switch (msg.what) {
                case ARTICLE_SWITCH_MSG:
                    handleArticleSwitch((Article) msg.obj);
                    return;
                case MSG_REFRESH_VIDEO_PLAY_STATE:
                    if (msg.arg1 != 0) {
                        switchVideoState(msg.arg1, detailHolder);
                    }
                    return;
                case MSG_REFRESH_TOOL_BAR:
                    showToolBarTip();
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_TOOL_BAR), 2380L);
                    showToolBarTip();
                    return;
                case MSG_HIDE_TOOL_BAR:
                    showToolBarTip();
                    return;
                // 1003 and 1004 report a comment request's success or failure. Only a
                // CommentRequest in obj is forwarded to onStatusLoaded.
                case 1003:
                    success = true;
                    break;
                case 1004:
                    success = false;
                    break;
                case 10001:
                    showToast(0, R.string.toast_report_ok);
                    return;
                case 10002:
                    showToast(0, R.string.toast_report_fail);
                    return;
                default:
                    return;
            }
            if (msg.obj instanceof CommentRequest) {
                onStatusLoaded((CommentRequest) msg.obj, success);
            }
        }
    }

    /**
     * The tip animation runs only for articles with at least 8 comments, while attached, not
     * jumping to a comment, and with the tool bar on screen.
     */
    private void showToolBarTip() {
        boolean display = currentArticle != null && currentArticle.commentCount >= 8;
        if (attached && !jumpToComment && display && toolBar != null && toolBar.isShown()) {
            toolBar.playCommentJumpAnimation();
        }
    }

    /**
     * Type 0 is the hint for view_comments entries and type 1 is the hint for the comment button.
     * Any other type shows nothing.
     */
    private void showHint(int type) {
        int res = 0;
        switch (type) {
            case 0:
                res = R.string.hint_interactive_feed_comment;
                break;
            case 1:
                res = R.string.hint_interactive_detail_comment;
                break;
            default:
                break;
        }
        if (res != 0) {
            SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(getContext());
            builder.setTitle(R.string.tip);
            builder.setMessage(res);
            builder.setNegativeButton(R.string.disable, new DetailDialogClickListener(this));
            builder.setPositiveButton(R.string.enable, new ConfirmDialogClickListener(this));
            builder.setCancelable(true);
            builder.show();
        }
    }

    void scrollToComment(boolean showDrawer, int replyType, boolean insertAd) {
        scrollToCommentInternal(showDrawer, replyType, insertAd, false);
    }

    /**
     * The target starts at row 2, which is the sofa header just above the comments, given the
     * header order info, related, sofa. Reply types 1, 2, 8 and the default use the header count
     * instead, which is the first comment. A pending jump comment forces type 8 and adds the
     * comment's index to the target.
     */
    void scrollToCommentInternal(boolean showDrawer, int replyType, boolean insertAd, boolean stopAtTop) {
        int position = 2;
        if (isViewValid()) {
            DetailViewState state = detailHolder;
            if (state != null) {
                int headerCount = state.recyclerView.getHeaderViewsCount();
                Article item = getCurrentItem();
                // When an inserted comment should be shown, the type is changed to 2 so the list
                // lands on the first comment.
                if (item != null && item.shouldJumpComment() && insertAd) {
                    replyType = 2;
                }
                if (jumpCommentId != 0L) {
                    replyType = 8;
                }
                switch (replyType) {
                    case 1:
                        position = headerCount;
                        break;
                    case 2:
                        position = headerCount;
                        break;
                    case 4:
                        // isCommentTopEnabled always returns true, so type 4 keeps position 2.
                        if (!isCommentTopEnabled()) {
                            position = 1;
                        }
                        break;
                    case 8:
                        position = headerCount;
                        break;
                    default:
                        position = headerCount;
                        break;
                }
                int target = position;
                // For type 4 this acts as a toggle. If the list is already scrolled and the target
                // row is visible, it goes back to row 0 and re-enables impression logging.
                if (state.recyclerView.getFirstVisiblePosition() > 0
                        && state.recyclerView.getLastVisiblePosition() >= target && replyType == 4) {
                    impressionEnabled = true;
                    canTrackStay = true;
                    target = 0;
                }
                if (target > 0) {
                    commentAreaShown = true;
                }
                // For example, with 3 headers and the jump comment at adapter index 4, the target
                // is 7, and setSelectedPosition below receives 4.
                if (jumpCommentId != 0L) {
                    int pos = state.commentAdapter.indexOfComment(jumpCommentId);
                    if (pos >= 0) {
                        target += pos;
                    }
                }
                try {
                    int headerHeight = appConfig.getDetailHeaderHeight();
                    // The stop-at-top variant offsets the scroll by the related block's height
                    // plus 20 dp. Type 8 uses a 50 dp offset. Any scroll exception is swallowed.
                    if (stopAtTop && headerHeight > 0) {
                        int startOffset = state.relatedHolder != null
                                ? state.relatedHolder.getContentHeight(headerHeight) + (int) UIUtils.dip2Px(mContext, 20.0F)
                                : 0;
                        RecyclerViewUtils.scrollToPositionWithOffset(state.recyclerView, target, startOffset);
                    } else if (replyType == 8) {
                        state.commentAdapter.setSelectedPosition(target - position);
                        RecyclerViewUtils.scrollToPositionWithOffset(state.recyclerView, target,
                                (int) UIUtils.dip2Px(mContext, 50.0F));
                    } else {
                        RecyclerViewUtils.scrollToPosition(state.recyclerView, target);
                    }
                } catch (Exception e) {
                }
                if (state.commentAdapter.userScrolled) {
                    state.commentAdapter.userScrolled = false;
                }
                if (showDrawer) {
                    logDetailEvent("handle_open_drawer");
                } else {
                    onCommentsScrolled();
                }
                // While a zoomable video plays, scrolling down collapses the player and scrolling
                // to the top expands it. Each change that happened is logged with the
                // comment_button action.
                if (isZoomPlaying()) {
                    String message;
                    if (target > 0) {
                        message = state.recyclerView.collapse(-1.0F) ? "reduction" : null;
                    } else if (state.recyclerView.expand(1.0F)) {
                        message = "enlargement";
                    } else {
                        message = null;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        EventLogger.onEvent(mContext, "video_player", message, mGroupId, 0L,
                                JsonUtils.newJsonObjectFromPairs("action_type", "comment_button"));
                    }
                }
            }
        }
    }

    /**
     * An article with no comments opens the input straight away. The first time comments are
     * shown, the cached tab is bound if the adapter is still empty.
     */
    void onCommentsScrolled() {
        if (isViewValid()) {
            DetailViewState state = detailHolder;
            if (state != null) {
                if (state.commentAdapter.userScrolled) {
                    state.commentAdapter.userScrolled = false;
                }
                if (currentArticle != null && currentArticle.commentCount == 0) {
                    openCommentInput();
                }
                if (!state.commentsShown) {
                    state.commentsShown = true;
                    if (state.commentAdapter.isEmpty() && state.tabState != null) {
                        bindCommentTab(state, state.tabState);
                    }
                }
            }
        }
    }

    /**
     * Goes back to row 0 only while the list is not GONE; bindArticleInfo calls it after a switch.
     */
    void resetCommentsVisibility() {
        if (detailHolder != null && detailHolder.recyclerView != null
                && detailHolder.recyclerView.getVisibility() != View.GONE) {
            RecyclerViewUtils.scrollToPosition(detailHolder.recyclerView, 0);
        }
    }

    @Override
    public long getCurrentAdId() {
        return mAdId;
    }

    /**
     * Types 1 and 2 hide the tool bar, footer and sofa and empty the adapter. Other types show
     * them and rebind the cached tab. The page-shown report follows either way.
     */
    private void refreshContentForType() {
        if (getCurrentItem() != null && detailHolder != null) {
            switch (getCurrentDisplayType()) {
                case 1:
                case 2:
                    if (isViewValid()) {
                        setToolBarVisibility(false);
                    }
                    detailHolder.footer.hide();
                    detailHolder.sofaHolder.setRootVisible(false);
                    detailHolder.commentAdapter.setItems((List) null);
                    detailHolder.commentAdapter.notifyDataSetChanged();
                    break;
                default:
                    if (isViewValid()) {
                        setToolBarVisibility(true);
                    }
                    detailHolder.sofaHolder.setRootVisible(true);
                    if (detailHolder.tabState != null) {
                        bindCommentTab(detailHolder, detailHolder.tabState);
                    }
                    break;
            }
            reportPageShown();
        }
    }

    /**
     * Flips the like state and adjusts the count, which never goes below zero. It logs rt_favorite
     * or rt_unfavorite with an empty category for non-original (related) items and sends action 18
     * or 19. Only a like with share-favor enabled and at least one bound platform account sends
     * the accounts.
     */
    public void toggleFavorite() {
        Article article = currentArticle;
        if (article != null) {
            JSONObject jsonObject = JsonUtils.newJsonObjectFromPairs("position", "detail");
            long adId = mAdId;
            article.videoUserLike = !article.videoUserLike;
            int actionType;
            if (article.videoUserLike) {
                article.likeCount++;
                String logCategory;
                if (!isOriginalArticle) {
                    logCategory = "";
                } else {
                    logCategory = category;
                }
                JSONObject logParam = new JSONObject();
                JsonUtils.putAll(logParam, jsonObject);
                JsonUtils.putPairs(logParam, "category_name", logCategory, "group_id", String.valueOf(article.groupId),
                        "enter_from", CategoryLogUtils.getEnterFrom(logCategory));
                AppLog.onEventV3("rt_favorite", logParam);
                actionType = 18;
            } else {
                article.likeCount--;
                if (article.likeCount < 0) {
                    article.likeCount = 0;
                }
                String logCategory;
                if (!isOriginalArticle) {
                    logCategory = "";
                } else {
                    logCategory = category;
                }
                JSONObject logParam = new JSONObject();
                JsonUtils.putAll(logParam, jsonObject);
                JsonUtils.putPairs(logParam, "category_name", logCategory, "group_id", String.valueOf(mGroupId),
                        "enter_from", CategoryLogUtils.getEnterFrom(logCategory));
                AppLog.onEventV3("rt_unfavorite", logParam);
                actionType = 19;
            }
            appConfig.setLastActionTime(System.currentTimeMillis());
            List<PlatformAccount> accounts = mAccountService.getPlatformAccounts();
            if (article.videoUserLike) {
                if (appConfig.isShareFavorEnabled() && !accounts.isEmpty()) {
                    itemActionHelper.sendActionWithAccountsAndTime(actionType, article, accounts, adId);
                } else {
                    itemActionHelper.sendActionWithAccountsAndTime(actionType, article, null, adId);
                }
            } else {
                itemActionHelper.sendActionWithAccountsAndTime(actionType, article, null, adId);
            }
            setLikeCount(article.likeCount);
            setFavorIconSelected(article.videoUserLike);
        }
    }

    /**
     * A banned article only disables the write button. Otherwise the presenter opens an empty,
     * non-reply comment panel.
     */
    private void openCommentInput() {
        FeedItem item = getCurrentItem();
        if (item != null) {
            if (item.banComment) {
                if (isViewValid()) {
                    setWriteCommentEnabled(false);
                }
            } else if (detailPresenter != null) {
                detailPresenter.showCommentPanel("", 0L, true);
            }
        }
    }

    /**
     * The model is kept in pendingRepostComment so handleRepost can check it against the article.
     */
    @Override
    public void onCommentRepost(CommentModel model) {
        if (isViewValid() && model != null) {
            pendingRepostComment = model;
            handleRepost();
        }
    }

    /**
     * A repost is offered only for a comment from the current article's group. Otherwise the
     * pending model is dropped. The panel is pre-filled with the quote text and targets the
     * comment's id.
     */
    void handleRepost() {
        if (detailHolder != null && currentArticle != null) {
            CommentModel model = pendingRepostComment;
            if (model != null && currentArticle.groupId == model.groupId) {
                EventLogger.onEvent(getContext(), "comment", "click_comment");
                EventLogger.onEvent(getContext(), "comment", "repost_menu");
                if (detailPresenter != null) {
                    detailPresenter.setRepost(true);
                    detailPresenter.showCommentPanel(model.getQuoteText(mAccountService), model.id, false);
                }
            } else {
                pendingRepostComment = null;
            }
        }
    }

    /**
     * A delete confirmation is shown only when the update manager allows deleting comments from
     * that user id.
     */
    @Override
    public void onCommentDelete(CommentModel model) {
        if (model != null) {
            UpdateItemMgr itemManager = UpdateItemMgr.getInstance(getContext());
            if (itemManager.canDeleteComment(model.userId)) {
                itemManager.showDeleteDialog(getContext(), new DeleteDialogClickListener(this, model));
            }
        }
    }

    /**
     * When the tab state drops the comment, the list total (only if positive) and the article
     * count are decremented and the list and tool bar are rebound. The server-side delete is
     * requested whenever a tab state exists, even if nothing was removed locally.
     */
    void removeComment(CommentModel model) {
        if (model != null) {
            DetailViewState state = detailHolder;
            if (state != null && state.tabState != null) {
                if (state.tabState.removeComment(1, model.id)) {
                    CommentListState listState = state.tabState.lists[state.tabState.currentTab];
                    if (listState.totalNumber > 0) {
                        listState.totalNumber--;
                    }
                    currentArticle.commentCount--;
                    state.commentAdapter.setItems(listState.comments);
                    state.commentAdapter.notifyDataSetChanged();
                    bindCommentTab(detailHolder, detailHolder.tabState);
                    updateToolBarState(currentArticle);
                }
                Article article = getCurrentItem();
                long groupId = article != null ? article.groupId : 0L;
                UpdateItemMgr.getInstance(getContext()).deleteComment(groupId, model.id);
            }
        }
    }

    void showShareDialog(String label, VideoActionDialog.DisplayMode displayMode) {
        Article item = getCurrentItem();
        if (actionHelper != null && item != null) {
            OfflineVideoRecord offlineRecord = new OfflineVideoRecord();
            offlineRecord.videoId = item.videoId;
            offlineRecord.title = item.title;
            offlineRecord.time = item.videoDuration;
            // The share position is the category for the original article, "related" for switched
            // items, and null when there is no category.
            String position = !TextUtils.isEmpty(category) ? isOriginalArticle ? category : "related" : null;
            actionHelper.showDialog(new ArticleActionInfo(item, 0L, offlineRecord), displayMode, position,
                    actionCallback);
            JSONObject logParam = JsonUtils.newJsonObjectFromPairs("position", displayMode.position);
            JSONObject fullParam = JsonUtils.putPairs(!TextUtils.isEmpty(displayMode.section)
                    ? JsonUtils.putPairs(logParam, new String[]{"section", displayMode.section}) : logParam,
                    new String[]{"fullscreen", "fullscreen"});
            EventLogger.onEvent(mContext, label, "click_" + getShareLabel(), item.groupId, 0L, fullParam);
        }
    }

    /**
     * DETAIL_MORE logs under point_panel with fullscreen set to notfullscreen. Other modes log
     * under share with no fullscreen key.
     */
    void shareByMode(VideoActionDialog.DisplayMode displayMode) {
        Article item = getCurrentItem();
        if (actionHelper != null && item != null) {
            OfflineVideoRecord offlineRecord = new OfflineVideoRecord();
            offlineRecord.videoId = item.videoId;
            offlineRecord.title = item.title;
            offlineRecord.time = item.videoDuration;
            String position = !TextUtils.isEmpty(category) ? isOriginalArticle ? category : "related" : null;
            actionHelper.showDialog(new ArticleActionInfo(item, 0L, offlineRecord), displayMode, position,
                    actionCallback);
            JSONObject logParam = JsonUtils.newJsonObjectFromPairs("position", displayMode.position);
            if (!TextUtils.isEmpty(displayMode.section)) {
                logParam = JsonUtils.putPairs(logParam, new String[]{"section", displayMode.section});
            }
            JSONObject fullParam = displayMode == VideoActionDialog.DisplayMode.DETAIL_MORE
                    ? JsonUtils.putPairs(logParam, new String[]{"fullscreen", "notfullscreen"}) : logParam;
            String label = displayMode == VideoActionDialog.DisplayMode.DETAIL_MORE ? "point_panel" : "share";
            EventLogger.onEvent(mContext, label, "click_" + getShareLabel(), item.groupId, 0L, fullParam);
        }
    }

    /**
     * Shares the current item directly to one platform, with addition passed through and without
     * logging.
     */
    void shareToPlatform(VideoActionDialog.DisplayMode displayMode, int addition) {
        Article item = getCurrentItem();
        if (actionHelper != null && item != null) {
            OfflineVideoRecord offlineRecord = new OfflineVideoRecord();
            offlineRecord.videoId = item.videoId;
            offlineRecord.title = item.title;
            offlineRecord.time = item.videoDuration;
            actionHelper.shareToPlatform(new ArticleActionInfo(item, 0L, offlineRecord), displayMode, addition);
        }
    }

    /**
     * Uses the same category/related rule as the share position. Without a category, it falls back
     * to a fixed label chosen by listType.
     */
    String getShareLabel() {
        String label;
        if (!TextUtils.isEmpty(category)) {
            label = isOriginalArticle ? category : "related";
        } else {
            switch (listType) {
                case 8:
                case 10:
                    label = "";
                    break;
                case 11:
                    label = "";
                    break;
                default:
                    label = "";
                    break;
            }
        }
        return label;
    }

    /**
     * Logged at most once per load, because refreshArticleView clears enterCommentLogged.
     */
    void enterComment(String type, String position) {
        if (detailHolder != null && !detailHolder.enterCommentLogged) {
            detailHolder.enterCommentLogged = true;
            logEventWithExtra("enter_comment", currentArticle, mAdId,
                    JsonUtils.newJsonObjectFromPairs("enter_type", type, "position", position));
        }
    }

    /**
     * Reported once for the life of this view; item switches do not reset the flag. The article is
     * dereferenced without a check, so callers must ensure one exists, as refreshContentForType
     * does.
     */
    public void reportPageShown() {
        Article item = getCurrentItem();
        if (!pageShownReported) {
            pageShownReported = true;
            String tag = "";
            switch (item.getCellType()) {
                case 1:
                    tag = "";
                    break;
                case 2:
                    tag = "";
                    break;
                default:
                    break;
            }
            if (!StringUtils.isEmpty(tag)) {
                logItemEvent(tag, item);
            }
        }
    }

    void logDetailEvent(String eventTag) {
        EventLogger.onEvent(getContext(), "detail", eventTag);
    }

    /**
     * Skips items without a positive group id. The item and aggregation type travel as strings in
     * the extras.
     */
    protected void logItemEvent(String event, ItemId item) {
        if (item != null && item.groupId > 0L) {
            JSONObject json = JsonUtils.newJsonObjectFromPairs("item_id", String.valueOf(item.itemId), "aggr_type",
                    String.valueOf(item.subType));
            EventLogger.onEvent(getContext(), "detail", event, item.groupId, 0L, json);
        }
    }

    /**
     * An explicit detailSrc from the bundle or an item switch takes priority. Otherwise listType
     * picks a fixed label, and listType 1 with a category other than "__all__" appends the
     * category.
     */
    public String getDetailSrcLabel() {
        String label = detailSrc;
        if (StringUtils.isEmpty(label)) {
            if (listType == 1) {
                if ("__all__".equals(category)) {
                    label = "";
                } else if (!StringUtils.isEmpty(category)) {
                    label = "" + category;
                }
            } else if (listType == 3) {
                label = "";
            } else if (listType == 4) {
                label = "";
            } else if (listType == 2) {
                label = "";
            } else if (listType == 6) {
                label = "";
            } else if (listType == 7) {
                label = "";
            } else if (listType == 8) {
                label = "";
            } else if (listType == 10) {
                label = "";
            } else if (listType == 11) {
                label = "";
            }
        }
        return label;
    }

    protected void logEvent(String event, ItemId item, long value) {
        logEventWithExtra(event, item, value, null);
    }

    /**
     * Fills item_id and aggr_type unless the extras already have them, and tags stay_page events
     * with page_type video. Events ending in _auto skip the legacy logger. go_detail* and
     * stay_page* are also sent as V3 events with category, group and enter_from fields, and the
     * non-auto forms add _staging_flag and log_pb.
     */
    protected void logEventWithExtra(String event, ItemId item, long value, JSONObject extra) {
        String detailSrcLabel = getDetailSrcLabel();
        if (!StringUtils.isEmpty(event)) {
            long itemId = item != null ? item.itemId : 0L;
            int type = item != null ? item.subType : 0;
            JSONObject json;
            buildJson:
            {
                if (extra == null) {
                    try {
                        json = new JSONObject();
                    } catch (Exception e) {
                        json = extra;
                        break buildJson;
                    }
                } else {
                    json = extra;
                }
                try {
                    if (!json.has("item_id")) {
                        json.put("item_id", itemId);
                    }
                    if (!json.has("aggr_type")) {
                        json.put("aggr_type", type);
                    }
                    if (event.startsWith("stay_page")) {
                        json.put("page_type", "video");
                    }
                } catch (Exception e) {
                }
            }
            if (!event.endsWith("_auto")) {
                EventLogger.onEvent(getContext(), event, detailSrcLabel, item != null ? item.groupId : 0L, value,
                        json);
            }
            // The V3 branches read item.groupId without a null check, so these event names need a
            // non-null item.
            if (StringUtils.equal("go_detail", event) || StringUtils.equal("go_detail_auto", event)) {
                JSONObject logJson = new JSONObject();
                JsonUtils.putAll(logJson, json);
                JsonUtils.putPairs(logJson, "category_name", CategoryLogUtils.getCategoryName(detailSrcLabel),
                        "group_id", String.valueOf(item.groupId),
                        "enter_from", CategoryLogUtils.getEnterFrom(detailSrcLabel));
                if (StringUtils.equal("go_detail", event)) {
                    JsonUtils.putPairs(logJson, new String[]{"_staging_flag", "1"});
                }
                if (currentArticle != null) {
                    JsonUtils.putObject(logJson, "log_pb", currentArticle.logPb);
                }
                AppLog.onEventV3(event, logJson);
            }
            if (StringUtils.equal("stay_page", event) || StringUtils.equal("stay_page_auto", event)) {
                JSONObject logJson = new JSONObject();
                JsonUtils.putAll(logJson, json);
                JsonUtils.putPairs(logJson, "stay_time", String.valueOf(value),
                        "category_name", CategoryLogUtils.getCategoryName(detailSrcLabel),
                        "group_id", String.valueOf(item.groupId),
                        "enter_from", CategoryLogUtils.getEnterFrom(detailSrcLabel));
                if (StringUtils.equal("stay_page", event)) {
                    JsonUtils.putPairs(logJson, new String[]{"_staging_flag", "1"});
                }
                if (currentArticle != null) {
                    JsonUtils.putObject(logJson, "log_pb", currentArticle.logPb);
                }
                AppLog.onEventV3(event, logJson);
            }
        }
    }

    /**
     * Extras come from the gd_ext json and the favor duration, plus hashtag info. Auto-played
     * switches use go_detail_auto with the auto count appended.
     */
    private void logGoDetail(ItemId info, long adId) {
        JSONObject extJsonObj = getExtJsonObj();
        Hashtag.attachToLog(currentArticle, extJsonObj);
        boolean printAutoNum = BitFlags.isFirstKind(detailSource);
        if (printAutoNum) {
            AutoPlayCoordinator.appendAutoNum(getAutoPlayCoordinator(), extJsonObj);
        }
        logEventWithExtra(printAutoNum ? "go_detail_auto" : "go_detail", info, adId, extJsonObj);
    }

    /**
     * Returns null when there is no extra json and no positive favor duration. Malformed gdExtJson
     * is ignored.
     */
    private JSONObject getExtJsonObj() {
        JSONObject logExtra = null;
        try {
            if (!StringUtils.isEmpty(gdExtJson)) {
                try {
                    logExtra = new JSONObject(gdExtJson);
                } catch (Exception e) {
                }
            }
            if (favorDuration > 0L) {
                if (logExtra == null) {
                    logExtra = new JSONObject();
                }
                logExtra.put("", favorDuration);
            }
        } catch (JSONException e) {
        }
        return logExtra;
    }

    private void onWriteButtonClick() {
        logDetailEvent("write_button");
        openCommentInput();
    }

    void onFavorClick() {
        if (currentArticle != null) {
            toggleFavorite();
        }
    }

    private void onCommentIconClick() {
        onCommentEntryClick();
    }

    /**
     * The entry point after construction. It stores the arguments, builds everything in
     * setupDetailFeatures, then runs the start and resume hooks directly, which performs the first
     * load.
     */
    public void setup(Bundle args) {
        setArguments(args);
        setupDetailFeatures();
        onStart();
        onResume();
    }

    /**
     * Requires both attachment and a valid page. getVideoDetailPage() is dereferenced, so the page
     * must be set before this is called.
     */
    @Override
    public boolean isViewValid() {
        return attached && getVideoDetailPage().isViewValid();
    }

    @Override
    public boolean isActive() {
        return attached && getVideoDetailPage().isActive();
    }

    @Override
    public void onWriteCommentClicked() {
        if (canShowToUser()) {
            onWriteButtonClick();
        } else {
            ToastHelper.showToast(mContext, R.string.network_unavailable);
        }
    }

    @Override
    public void onLikeClicked() {
        if (canShowToUser()) {
            onFavorClick();
        }
    }

    @Override
    public void onCommentClicked() {
        if (canShowToUser()) {
            onCommentIconClick();
        } else {
            ToastHelper.showToast(mContext, R.string.network_unavailable);
        }
    }

    @Override
    public void onShareClicked() {
        shareByMode(VideoActionDialog.DisplayMode.DETAIL_BOTTOM_SHARE);
    }

    /**
     * In portrait, while a zoomable video plays, collapses the list so the player shrinks.
     */
    public void checkVideoPositionChange() {
        if (!ViewUtils.isLandscape(mContext) && mVideoDetailPage.isVideoPlaying() && isZoomEnabled()
                && detailHolder != null && detailHolder.recyclerView != null) {
            detailHolder.recyclerView.collapse(-1.0F);
        }
    }

    /**
     * Starts a new source at index 0 and asks for playback info; the callback decides when
     * playback begins.
     */
    private void setVideoSource(String videoId, int videoSourceX, int videoSourceY) {
        this.videoId = videoId;
        videoIndex = 0;
        this.videoSourceX = videoSourceX;
        this.videoSourceY = videoSourceY;
        loadVideoInfo();
    }

    /**
     * On the first call, takes the page's controller and attaches this view's five listeners.
     * Later calls return the cached instance, so the page must be set before the first call.
     */
    protected VideoController getVideoController() {
        if (videoController == null) {
            videoController = mVideoDetailPage.getVideoController();
            videoController.setVisibilityListener(playerCallback);
            videoController.setScaleListener(zoomCallback);
            videoController.setContainerListener(playStateCallback);
            videoController.setPlayerCallback(sizeCallback);
            videoController.setVideoStateListener(videoStateCallback);
        }
        return videoController;
    }

    /**
     * Created on first use, with its callback routed back into this view.
     */
    protected AutoPlayCoordinator getAutoPlayCoordinator() {
        if (mAutoPlayCoordinator == null) {
            mAutoPlayCoordinator = new AutoPlayCoordinator(false);
            mAutoPlayCoordinator.setCallback(new VideoPlayListener(this));
        }
        return mAutoPlayCoordinator;
    }

    /**
     * Built once, and only when floating controls are enabled in app data.
     */
    private void initVideoControls() {
        if (floatingVideoHelper == null && AppData.getInstance().isFloatControlEnabled()) {
            floatingVideoHelper = new VideoControls(getVideoController());
            floatingVideoHelper.setCallback(new AlbumNavigationCallback(this));
            floatingVideoHelper.bindArticle(currentArticle);
        }
    }

    /**
     * Switches to an album item through shouldShowVideoAt. If the switch is accepted, it also
     * highlights the item in the first open AlbumDialog.
     */
    boolean selectAlbumItem(Article item, int source) {
        boolean retValue;
        if (item != null && isViewValid()) {
            retValue = shouldShowVideoAt(item, source);
            if (retValue && dialogQueue != null && !dialogQueue.isEmpty()) {
                for (BaseDialog dialog : dialogQueue) {
                    if (dialog instanceof AlbumDialog) {
                        ((AlbumDialog) dialog).selectItem(item);
                        break;
                    }
                }
            }
        } else {
            retValue = false;
        }
        return retValue;
    }

    /**
     * Uses group id 0 when there is no article; the retry callback receives the result.
     */
    void loadVideoInfo() {
        long adId = getCurrentAdId();
        long groupId = getCurrentItem() == null ? 0L : getCurrentItem().groupId;
        VideoLayoutHelper.dispatchPlaybackCallback(mContext, adId, groupId, new NetworkRetryCallback(this));
    }

    void playVideo() {
        IVideoController controller = getVideoController();
        if (controller != null) {
            Article item = getCurrentItem();
            // Nothing happens without an article and a video key.
            if (item != null && !StringUtils.isEmpty(videoId)) {
                // Playback restarts only when the player is idle or holds a different key.
                // Otherwise only the container listener is attached again.
                if (controller.isIdle() || !videoId.equals(controller.getVideoKey())) {
                    if (DEBUG_ENABLED) {
                        Logger.d("VideoPlay", "VideoDetailContentView playVideo");
                    }
                    VideoController.PlayOptions options = new VideoController.PlayOptions();
                    // Auto-played switches are marked related and slip-auto and get a weak
                    // reference to the coordinator. Other related switches are only marked
                    // related.
                    boolean autoPlay = BitFlags.isFirstKind(detailSource);
                    if (autoPlay || BitFlags.isSecondKind(detailSource)) {
                        options.mIsRelated = true;
                        options.mIsSlipAuto = autoPlay;
                        if (autoPlay) {
                            options.mHostRef = new WeakReference<>(getAutoPlayCoordinator());
                        }
                    }
                    options.mute = messageMute;
                    // A push message with a local file plays that path and uses its own video id.
                    if (messageObj != null && messageObj.hasLocalVideo()) {
                        options.mUrl = messageObj.localVideoPath;
                        options.mWidth = videoSourceX;
                        options.mHeight = videoSourceY;
                        options.localVideoId = messageObj.message.videoId;
                        Logger.e("VideoDetailContentView", "detail view play local file: " + messageObj.localVideoPath);
                    }
                    controller.playWithDefaults(null, category, item.title, getCurrentAdId(), item, videoId, videoIndex,
                            videoSourceX, videoSourceY, item.adVideoClickTrackUrls, 0L, getDetailSrcLabel(), directPlay, logPb,
                            mVideoDetailPage.getVideoHolder(), options);
                }
                controller.setContainerListener(playStateCallback);
                if (DEBUG_ENABLED) {
                    Logger.d("VideoPlay", "VideoDetailContentView playVideo next");
                }
                // Direct play applies only to the first start.
                directPlay = false;
                if (videoPlayPosition > 0L) {
                    videoPlayPosition = -1L;
                }
            }
        }
    }

    private boolean isCommentTopEnabled() {
        return true;
    }

    @Override
    public boolean shouldShowVideo(Article article) {
        messageObj = null;
        return shouldShowVideoAt(article, 0);
    }

    @Override
    public boolean shouldShowVideoAt(Article article, int detailSource) {
        messageObj = null;
        boolean canChange;
        if (article != null && CellRefMerger.isDisplayable(article) && isViewValid()) {
            // the item switched to plays as its info binds
            article.autoPlay = true;
            sendStayPageEvent();
            stayStartTime = 0L;
            stayInfo = null;
            stayDetailId = 0L;
            this.detailSource = detailSource;
            if (!BitFlags.isFirstKind(this.detailSource)) {
                getAutoPlayCoordinator().reset();
            }
            handler.obtainMessage(ARTICLE_SWITCH_MSG, article).sendToTarget();
            canChange = true;
        } else {
            canChange = false;
        }
        return canChange;
    }

    /**
     * Resets everything tied to the previous item: flags, anchors, caches, holders, adapter and
     * player. It then logs go_detail for the new item and reloads. The adapter is rebuilt after
     * the video release, and zoomSupported is cleared before setupZoomLayout so the zoom decision
     * is recomputed for the new video's proportions.
     */
    private void handleArticleSwitch(Article article) {
        if (article != null) {
            setArticle(article);
            updateToolBarState(article);
            hasLoadedArticle = true;
            // Runs before mGroupId is updated, so it holds the previous group id, which
            // getExtJsonObj adds to the go_detail extras when positive.
            favorDuration = mGroupId;
            mGroupId = currentArticle.groupId;
            mItemId = currentArticle.itemId;
            aggrType = currentArticle.subType;
            groupOffset = currentArticle.groupFlags;
            articleChanged = true;
            enterLogged = false;
            jumpFlag = false;
            jumpCommentId = 0L;
            lastCommentArticleId = 0L;
            lastCommentPosition = 0L;
            jumpCommentHandled = false;
            jumpCommentLoaded = false;
            repeatBindPending = false;
            isPendingSplash = false;
            detailLoaded = false;
            commentPosted = false;
            jumpToComment = false;
            toolBarRefreshPending = false;
            relatedLoaded = false;
            commentAreaShown = false;
            impressionEnabled = false;
            canTrackStay = false;
            dongtaiId = 0L;
            dongtaiCommentId = 0L;
            messageMute = false;
            if (commentCache != null) {
                commentCache.clear();
            }
            if (articleInfoCache != null) {
                articleInfoCache.clear();
            }
            if (detailHolder != null) {
                detailHolder.reset();
                if (detailHolder.infoHolder != null) {
                    detailHolder.infoHolder.reset();
                }
                if (detailHolder.relatedHolder != null) {
                    detailHolder.relatedHolder.bindData((ArticleDetailInfo) null);
                }
            }
            switchVideoState(4, detailHolder);
            setupCommentAdapter(detailHolder);
            zoomSupported = -1;
            dragDisabled = false;
            setupZoomLayout();
            VideoController controller = getVideoController();
            // The player frame is resized only when no media is showing, the player is not full
            // screen and dragging is allowed. With zoom, the list expand/collapse resizes it;
            // otherwise a 200 ms animation runs from the current height to the new one.
            if (!controller.isMediaShown() && !controller.isFullScreen() && !dragDisabled) {
                VideoLayoutHelper.bindVideoLayout(getVideoController().getMediaLayout(), currentArticle,
                        getVideoDetailPage().getVideoHolder(), screenWidth, videoWidthPx, false, true);
                int maxHeight;
                if (isZoomEnabled()) {
                    maxHeight = zoomedVideoHeight;
                } else {
                    maxHeight = videoHeight;
                }
                int animStartHeight = getVideoController().getMediaViewHeight();
                if (maxHeight != animStartHeight) {
                    if (isZoomEnabled()) {
                        if (animStartHeight < maxHeight) {
                            detailHolder.recyclerView.expand(1.0F);
                        } else {
                            detailHolder.recyclerView.collapse(-1.0F);
                        }
                    } else {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(animStartHeight, maxHeight);
                        valueAnimator.addUpdateListener(new VideoHeightUpdateListener(this));
                        valueAnimator.setDuration(200L).start();
                    }
                }
            }
            // Only the item the page was opened with counts as original. Switched items log and
            // share as related.
            isOriginalArticle = mVideoDetailPage.transitionInfo != null && mVideoDetailPage.transitionInfo.cellRef != null
                    && mVideoDetailPage.transitionInfo.cellRef.article != null
                    && mVideoDetailPage.transitionInfo.cellRef.article.groupId == article.groupId;
            handler.removeMessages(MSG_REFRESH_TOOL_BAR);
            handler.removeMessages(MSG_HIDE_TOOL_BAR);
            mAdId = 0L;
            if (detailHolder != null && detailHolder.commentAdapter != null) {
                detailHolder.commentAdapter.adId = 0L;
            }
            // Every open dialog is dismissed. The second argument is true only when the controller
            // exists and is not full screen.
            if (dialogQueue != null) {
                for (BaseDialog dialog : dialogQueue) {
                    dialog.dismissInternal(-1, videoController != null && !videoController.isFullScreen());
                }
            }
            // Source value 1 labels the entry as a hashtag click, 2 as a feed related click, and
            // anything else as a related click.
            int switchSource = BitFlags.clearKindBits(detailSource);
            if (switchSource == 1) {
                detailSrc = "click_subv_hashtag";
            } else if (switchSource == 2) {
                detailSrc = "click_feed_related";
            } else {
                detailSrc = "click_related";
            }
            logGoDetail(new ItemId(mGroupId, mItemId, aggrType), mAdId);
            refreshArticleView();
        }
    }

    /**
     * If the player is neither paused nor playing, for example while preparing, the previous value
     * is kept.
     */
    private void updatePlayState() {
        if (videoController == null) {
            playState = -1;
        } else if (videoController.isPaused()) {
            playState = 2;
        } else if (videoController.isPlayerPlaying()) {
            playState = 1;
        }
    }

    /**
     * Moves the player to the requested state: 1 play, 2 pause, 3 resume, 4 release.
     */
    void switchVideoState(int state, DetailViewState detailState) {
        // The state is refreshed first, so a request for the state the player is already in does
        // nothing.
        updatePlayState();
        if (playState != state) {
            Article item = currentArticle;
            // Without an article or a view state, the state becomes unknown and the player is left
            // alone.
            if (item != null && detailState != null) {
                updateVideoWidthPx(detailState);
                int videoWidthPx = this.videoWidthPx;
                switch (state) {
                    case 1: {
                        String videoCollectId = item.videoId;
                        if (getVideoController() != null && !StringUtils.isEmpty(videoCollectId)) {
                            // Play only sets a new source when nothing is playing. If the
                            // controller has no video key, the state becomes unknown.
                            if (!videoController.isPlayerPlaying()) {
                                setVideoSource(videoCollectId, screenWidth, videoWidthPx);
                            }
                            playState = 1;
                            break;
                        }
                        playState = -1;
                        break;
                    }
                    case 2:
                        if (videoController != null) {
                            // If nothing is active (not playing, not user-paused, not preparing),
                            // or the player is full screen, showing media is released and marked
                            // for resume. Otherwise playback is paused unless the user already
                            // paused it.
                            if (!videoController.isPlayerPlaying() && !videoController.isPausedByUser()
                                    && !videoController.isPreparing() || videoController.isFullScreen()) {
                                if (videoController.isMediaShown()) {
                                    videoController.releaseMedia();
                                    mResumePauseByWebview = true;
                                }
                            } else if (!videoController.isPausedByUser()) {
                                videoController.pauseVideo();
                            }
                        }
                        playState = 2;
                        break;
                    case 3:
                        // A paused player resumes in place. Anything else restarts the source from
                        // scratch.
                        if (videoController != null && videoController.isPaused()) {
                            videoController.resumeVideo(mResumePauseByWebview);
                            videoController.setVideoStateListener(videoStateCallback);
                        } else {
                            setVideoSource(videoId, screenWidth, videoWidthPx);
                        }
                        playState = 1;
                        break;
                    case 4:
                        if (videoController != null) {
                            // Related switches release the media without dropping into the
                            // full-screen release path.
                            if (!BitFlags.isFirstKind(detailSource) && !BitFlags.isSecondKind(detailSource)) {
                                videoController.releaseMedia();
                            } else {
                                videoController.releaseMediaWithFullscreen(false);
                            }
                        }
                        playState = 4;
                        break;
                    default:
                        playState = -1;
                        return;
                }
                // Only a pause keeps the resume-on-return flag; every other result clears it.
                if (playState != 2 && mResumePauseByWebview) {
                    mResumePauseByWebview = false;
                }
            } else {
                playState = -1;
            }
        }
    }

    /**
     * Picks a paused video up where it stopped; anything else is left as it is.
     */
    void resumeVideo() {
        if (videoController != null && videoController.isPaused()) {
            videoController.resumeVideo(false);
        }
    }

    /**
     * Releases the player, then rebinds the media layout for the current article with the release
     * flag set. It assumes videoController has already been created.
     */
    void releaseVideo() {
        switchVideoState(4, detailHolder);
        VideoLayoutHelper.bindVideoLayout(videoController.getMediaLayout(), currentArticle,
                getVideoDetailPage().getVideoHolder(), screenWidth, videoWidthPx, true, true);
    }

    /**
     * Uses the article's own proportion when it supports that, there is no dongtai entry, the
     * player is not full screen and dragging is allowed; for example, a ratio of 1.5 on 1080 px
     * gives 720. Otherwise the height comes from the detail image size.
     */
    private void updateVideoWidthPx(DetailViewState detailState) {
        Article item = currentArticle;
        if (item != null && detailState != null) {
            Pair videoProportionInfo = VideoLayoutHelper.getVideoProportionInfo(item);
            int newWidthPx;
            if (dongtaiId <= 0L && (Boolean) videoProportionInfo.first && !getVideoController().isFullScreen()
                    && !dragDisabled) {
                newWidthPx = (int) (screenWidth / (Double) videoProportionInfo.second);
            } else {
                newWidthPx = FeedCellHolder.computeImageHeight(item.detailVideoImage, screenWidth, false, screenHeight);
            }
            if (videoWidthPx != newWidthPx) {
                videoWidthPx = newWidthPx;
            }
        }
    }

    /**
     * Binds the info header and PGC holder. A deleted article is bound as null and never played.
     * The first bind per load starts or releases the video, and only a non-null info marks the
     * load as bound and starts the stay timer.
     */
    private void bindArticleInfo(Article item, DetailViewState state, ArticleDetailInfo articleInfo) {
        boolean showFollow = false;
        if (item != null && state != null && state.infoHolder != null) {
            if (articleChanged && state.recyclerView != null) {
                articleChanged = false;
                resetCommentsVisibility();
            }
            boolean playVideo = item.autoPlay;
            if (item.deleted) {
                item = null;
                playVideo = false;
            }
            state.infoHolder.bind(item);
            // The follow button shows only when the info asks for it.
            state.infoHolder.setShowFollow(articleInfo != null && articleInfo.showFollow ? true : showFollow);
            state.pgcHolder.setArticle(item);
            if (!state.infoBound) {
                switchVideoState(playVideo ? 1 : 4, state);
                if (articleInfo != null) {
                    state.infoBound = true;
                    startStayTimer(state);
                }
            }
        }
    }

    /**
     * A deleted article is handed back to the page. Otherwise the per-load flags are reset, the
     * comment list is emptied and the group key is set. The stored comment anchor is honoured
     * once, by marking comments as shown before loading.
     */
    void refreshArticleView() {
        if (detailHolder != null) {
            Article item = currentArticle;
            if (item != null && item.deleted && isViewValid()) {
                getVideoDetailPage().onArticleDeleted(item);
            } else {
                DetailViewState state = detailHolder;
                state.enterCommentLogged = false;
                state.commentsExpanded = false;
                state.finishCommentLogged = false;
                state.commenting = false;
                state.infoBound = false;
                state.commentsShown = false;
                state.commentAdapter.setItems((List) null);
                state.commentAdapter.notifyDataSetChanged();
                long groupId = mGroupId;
                state.relatedHolder.bindArticle(item);
                state.sofaHolder.bindData(item);
                if (item != null) {
                    groupId = item.groupId;
                }
                if (groupId > 0L) {
                    state.commentAdapter.setGroupKey(String.valueOf(groupId));
                }
                if (item != null && item.groupId == lastCommentArticleId && lastCommentArticleId > 0L
                        && !jumpCommentHandled) {
                    jumpCommentHandled = true;
                    state.commentsShown = true;
                }
                loadArticleDetail(state);
                refreshContentForType();
            }
        }
    }

    /**
     * Hides the content and shows loading, then applies cached info right away. If no request was
     * started (for example when offline), it applies the info anyway, and a null info leads to the
     * load-error view.
     */
    void loadArticleDetail(DetailViewState state) {
        if (state != null) {
            long itemId = currentArticle.itemId;
            int subType = currentArticle.subType;
            long groupId = currentArticle.groupId;
            long adId = mAdId;
            state.contentView.setVisibility(View.GONE);
            state.loadingView.showLoading();
            ArticleDetailInfo articleInfo = getCurrentArticleInfo();
            if (articleInfo != null || !loadArticleInfo(currentArticle)) {
                applyArticleInfo(currentArticle, articleInfo);
            }
            // When the info is already bound, the read mark is refreshed if the stored read time
            // is under 60 s old, and stay timing starts if it is not already running.
            if (state.infoBound) {
                long now = System.currentTimeMillis();
                if (currentArticle != null && now - currentArticle.readTimestamp < 60000L) {
                    markArticleRead(currentArticle);
                }
                if (stayStartTime <= 0L) {
                    stayStartTime = now;
                    stayInfo = new ItemId(groupId, itemId, subType);
                    stayDetailId = adId;
                }
            }
            state.relatedHolder.bindArticle(currentArticle);
            state.sofaHolder.bindData(currentArticle);
            loadCommentsForArticle(currentArticle, state);
        }
    }

    /** Starts loading the article info unless a fresh cached copy exists. */
    boolean loadArticleInfo(Article item) {
        if (item != null) {
            ArticleDetailInfo info = articleInfoCache.get(item.groupId);
            long now = System.currentTimeMillis();
            // A copy older than 600000 ms (10 minutes) is refetched, but only with network.
            // Notification entries send an empty source; other entries send detailSrc.
            if ((info == null || now - info.loadTime > 600000L) && NetworkUtils2.isNetworkAvailable()) {
                articleInfoLoaded = false;
                commentLoader.requestArticleDetailById(item.buildKey(), item, fromNotification ? "" : detailSrc);
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the player's danmaku for the detail page once danmaku turns visible.
     */
    void updateDanmakuView() {
        if (videoController != null && videoController.getMediaLayout() != null) {
            videoController.getMediaLayout().updateDanmaku(false, true, true, false);
        }
    }

    /**
     * Keyed by mGroupId, while applyArticleInfo stores entries under the info's primaryId.
     */
    ArticleDetailInfo getCurrentArticleInfo() {
        return articleInfoCache != null ? articleInfoCache.get(Long.valueOf(mGroupId)) : null;
    }

    /**
     * Sets the read time first, then persists the read mark through the database helper.
     */
    void markArticleRead(Article item) {
        if (item != null) {
            item.readTimestamp = System.currentTimeMillis();
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(mContext);
            if (dbHelper != null) {
                dbHelper.markArticleRead((FeedItem) item);
            }
        }
    }

    /**
     * The old adapter is paused and released before a new one takes over the list, so its
     * resources are not left attached.
     */
    private void setupCommentAdapter(DetailViewState state) {
        if (state != null) {
            if (state.commentAdapter != null) {
                state.commentAdapter.onPause();
                state.commentAdapter.release();
            }
            state.commentAdapter = new DetailCommentAdapter(mContext, placeholderView, lifecycleHelper);
            state.commentAdapter.setArticle(getCurrentItem());
            state.commentAdapter.setRecyclerView(state.recyclerView);
            state.commentAdapter.setPresenter(this);
            // A comment, and its reply entry, open the comment's thread while comments interact.
            state.commentAdapter.updateScrollListener(appConfig.isInteractiveCommentEnabled());
            // The ad id is copied now; later changes are written to adapter.adId directly.
            state.commentAdapter.adId = getCurrentAdId();
            state.recyclerView.setAdapter(state.commentAdapter);
        }
    }

    /**
     * Accepts the comment only if its group and item match the current article, by ids or by the
     * built key, and its text is not empty. It is prepended to both tabs, and each total is bumped
     * only when known (not negative).
     */
    @Override
    public void onItemSent(CommentModel model) {
        if (isViewValid()) {
            DetailViewState state = detailHolder;
            if (state != null) {
                Article item = currentArticle;
                if (item != null && model != null) {
                    boolean match;
                    if (item.groupId == model.groupId && item.itemId == model.itemId) {
                        match = true;
                    } else {
                        match = false;
                    }
                    if ((!match ? item.buildKey().equals(Article.buildKey(model.groupId, model.itemId)) : match) && !StringUtils.isEmpty(model.text)) {
                        CommentTabState tabState = getCommentTabState(mGroupId, detailHolder);
                        CommentListState listState = tabState.lists[tabState.currentTab];
                        listState.comments.add(0, CommentCell.fromComment(model));
                        if (listState.totalNumber >= 0) {
                            listState.totalNumber++;
                        }
                        CommentListState otherListState = tabState.lists[tabState.currentTab == 0 ? 1 : 0];
                        otherListState.comments.add(0, CommentCell.fromComment(model));
                        if (otherListState.totalNumber >= 0) {
                            otherListState.totalNumber++;
                        }
                        item.commentCount++;
                        // The visible list and tool bar are refreshed only if this tab state is
                        // the one bound to the view. The scroll then opens the drawer with reply
                        // type 2.
                        if (state.tabState == tabState) {
                            state.sofaHolder.setRootVisible(false);
                            state.commentAdapter.setItems(listState.comments);
                            state.commentAdapter.notifyDataSetChanged();
                            updateToolBarState(item);
                        }
                        scrollToComment(true, 2, true);
                    }
                }
            }
        }
    }

    /**
     * An empty tab hides the footer and shows the sofa unless the list or the article bans
     * comments. A non-empty tab hides the sofa and shows "load more" only when more pages exist. A
     * loading tab overrides the footer with the spinner.
     */
    void bindCommentTab(DetailViewState state, CommentTabState tabState) {
        if (state != null && tabState != null) {
            if (tabState.lists[tabState.currentTab].isEmpty()) {
                state.footer.hide();
                boolean banned = tabState.lists[tabState.currentTab].banComment;
                boolean hideInput = !banned && currentArticle != null ? currentArticle.banComment : banned;
                state.sofaHolder.setRootVisible(!hideInput);
            } else {
                state.footer.setMoreText(R.string.ss_load_more_comment);
                if (tabState.lists[tabState.currentTab].hasMore) {
                    state.footer.showMoreButton();
                } else {
                    state.footer.hide();
                }
                state.sofaHolder.setRootVisible(false);
            }
            if (tabState.loading[tabState.currentTab]) {
                state.footer.showLoading();
            }
            state.commentAdapter.setItems(tabState.lists[tabState.currentTab].comments);
            state.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads comments of the given tab (0: latest, 1: hot).
     */
    void loadCommentsForTab(int type) {
        DetailViewState state = detailHolder;
        if (state != null) {
            Article item = currentArticle;
            if (item == null) {
                state.footer.hide();
            } else {
                boolean prevShowTab = state.commentsShown;
                state.commentsShown = true;
                CommentTabState tabState = getCommentTabState(item.groupId, state);
                if (!tabState.loading[tabState.currentTab]) {
                    CommentListState listState = tabState.lists[type];
                    if (!listState.isLoaded()) {
                        if (NetworkUtils2.isNetworkAvailable()) {
                            // The first page uses offset 0 and size 20. Without network, the
                            // no-network view is shown instead.
                            CommentRequest request = new CommentRequest(tabState.lists[type].getRequestKey(), item,
                                    type, 0, 20, 0L);
                            commentLoader.requestStatus(request.cacheKey(), request);
                            tabState.loading[tabState.currentTab] = true;
                            state.footer.showLoading();
                        } else {
                            showNoNetwork();
                        }
                    } else if (item.groupId != tabState.groupId) {
                        state.footer.hide();
                    } else if (!prevShowTab && state.commentAdapter.isEmpty()) {
                        bindCommentTab(state, tabState);
                        enterComment("pull", "detail");
                    } else if (listState.isEmpty()) {
                        state.footer.hide();
                    } else if (tabState.loading[type]) {
                        state.footer.showLoading();
                    } else if (!NetworkUtils2.isNetworkAvailable()) {
                        showNoNetwork();
                    } else {
                        EventLogger.onEvent(getContext(), "detail", "comment_loadmore");
                        tabState.loading[type] = true;
                        state.footer.showLoading();
                        int offset = listState.offset;
                        CommentRequest request = new CommentRequest(listState.getRequestKey(), item, type, offset, 20,
                                0L);
                        // This thread is given the view's handler; results arriving there as a
                        // CommentRequest reach onStatusLoaded through handleMessage. The first
                        // load-more of each load also logs finish_comment.
                        new CommentLoadThread(mContext, handler, request).execute();
                        if (!state.finishCommentLogged) {
                            state.finishCommentLogged = true;
                            logEvent("finish_comment", item, mAdId);
                        }
                    }
                }
            }
        }
    }

    /** Logs entering the comment area once the sofa view scrolled above the window bottom. */
    void reportCommentEnter(DetailViewState state) {
        if (state != null && state.relatedHolder != null && !state.enterCommentLogged && currentArticle != null
                && commentAreaShown) {
            int[] location = new int[2];
            int windowBottom = 0;
            if (screenLocation != null) {
                windowBottom = screenLocation[1];
            }
            int hintBottom = Integer.MAX_VALUE;
            location[1] = Integer.MAX_VALUE;
            if (state.sofaHolder.rootView != null && state.sofaHolder.rootView.isShown()) {
                state.sofaHolder.rootView.getLocationInWindow(location);
                hintBottom = location[1] + state.sofaHolder.rootView.getHeight();
            }
            if (hintBottom < windowBottom) {
                enterComment(jumpFlag ? "click" : "pull", jumpFlag ? "list" : "detail");
                // Once set, onDestroy turns off the comment hint.
                commentEnterLogged = true;
            }
        }
    }

    /**
     * Looks up the cache by group id, then reuses the view's tab state if it belongs to the same
     * group, else creates one. Either way it is cached and made the view's current tab state.
     */
    CommentTabState getCommentTabState(long groupId, DetailViewState state) {
        CommentTabState tabState = commentCache.get(groupId);
        if (tabState == null) {
            tabState = state.tabState;
            if (tabState == null || groupId != tabState.groupId) {
                tabState = new CommentTabState(groupId);
            }
            commentCache.put(groupId, tabState);
        }
        if (state.tabState != tabState) {
            state.tabState = tabState;
        }
        return tabState;
    }

    /**
     * Skipped for full-screen cell types. Tab 0 is refetched only when its last update is more
     * than 10 minutes old, so a never-loaded tab (time 0) always loads. The stored anchor comment
     * id is sent with the first such request only.
     */
    void loadCommentsForArticle(Article item, DetailViewState state) {
        long commentId = 0L;
        if (item != null && !isFullscreenType()) {
            CommentTabState tabState = getCommentTabState(item.groupId, state);
            if (System.currentTimeMillis() - tabState.lists[0].lastUpdateTime > 600000L) {
                if (item.groupId > 0L && item.groupId == lastCommentArticleId && !jumpCommentLoaded) {
                    commentId = lastCommentPosition;
                    jumpCommentLoaded = true;
                }
                commentsLoaded = false;
                CommentRequest request = new CommentRequest(tabState.lists[0].getRequestKey(), item, 0, 0, 20,
                        commentId);
                commentLoader.requestStatus(request.cacheKey(), request);
                tabState.loading[0] = true;
                // The footer spinner appears only when online and the list is still empty.
                if (state != null && NetworkUtils2.isNetworkAvailable()
                        && state.commentAdapter.getItemCount() == 0) {
                    state.footer.showLoading();
                }
            }
        }
    }

    public void hideNoData() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only while offline and after article info is cached. The view is created lazily inside
     * the footer's root, with a retry button, and it hides the loading view and every footer
     * state.
     */
    public void showNoNetwork() {
        if (detailHolder != null && detailHolder.footer != null && detailHolder.footer.getRootView() != null
                && !NetworkUtils2.isNetworkAvailable() && getCurrentArticleInfo() != null) {
            if (mNoDataView == null) {
                mNoDataView = NoDataViewFactory.createNoDataView(getContext(), detailHolder.footer.getRootView(),
                        NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_NETWORK, 0),
                        NoDataViewFactory.TextOption.of(mContext.getString(R.string.not_network_tip)),
                        NoDataViewFactory.ButtonOption.of(new NoDataViewFactory.ActionOption(
                                mContext.getString(R.string.click_to_retry), new DetailRetryClickListener(this))));
            }
            detailHolder.loadingView.hide();
            mNoDataView.setVisibility(View.VISIBLE);
            detailHolder.footer.hideAll();
        }
    }

    /**
     * Logs the album content card once per load, while impressions are enabled. The card counts as
     * shown when its top falls within the list's on-screen span, from 0 up to the list's bottom.
     */
    void logContentCardShow(DetailViewState state) {
        if (state != null && state.relatedHolder != null && state.relatedHolder.relatedData != null
                && state.relatedHolder.relatedData.videoAlbum != null && !state.contentCardShowLogged
                && impressionEnabled) {
            int[] viewLocation = new int[2];
            state.contentView.getLocationOnScreen(viewLocation);
            int detailBottom = viewLocation[1] + state.contentView.getHeight();
            state.relatedHolder.sourceLayout.getLocationOnScreen(viewLocation);
            if (viewLocation[1] >= 0 && viewLocation[1] < detailBottom) {
                state.contentCardShowLogged = true;
                EventLogger.onEvent(mContext, "content_card", "show");
            }
        }
    }

    /**
     * Logs once per load, for a valid hashtag whose tag row is visible and attached, using the
     * same visible-span test. The label carries the category and the value carries the hashtag id.
     */
    void logHashtagShow(DetailViewState state) {
        if (state != null && currentArticle != null && currentArticle.hashtag != null
                && currentArticle.hashtag.isValid() && state.infoHolder != null
                && state.infoHolder.tagLayout != null && state.infoHolder.tagLayout.getVisibility() == View.VISIBLE
                && state.infoHolder.rootView.getParent() != null && !state.hashtagShowLogged && impressionEnabled) {
            int[] viewLocation = new int[2];
            state.contentView.getLocationOnScreen(viewLocation);
            int detailBottom = viewLocation[1] + state.contentView.getHeight();
            state.infoHolder.tagLayout.getLocationOnScreen(viewLocation);
            if (viewLocation[1] >= 0 && viewLocation[1] < detailBottom) {
                JSONObject json = JsonUtils.newJsonObjectFromPairs("position", "detail");
                Hashtag.attachToLog(currentArticle, json);
                state.hashtagShowLogged = true;
                EventLogger.onEvent(mContext, "hashtag", "show_" + category, currentArticle.groupId,
                        currentArticle.hashtag.id, json);
            }
        }
    }

    /**
     * Logs the offline-cache row once per load when it lies within the list's visible span.
     */
    void logVideoCacheShow(DetailViewState state) {
        if (state != null && !state.videoCacheShowLogged && impressionEnabled && state.infoHolder != null
                && state.infoHolder.offlineLayout != null && state.infoHolder.rootView.getParent() != null) {
            int[] viewLocation = new int[2];
            state.contentView.getLocationOnScreen(viewLocation);
            int detailBottom = viewLocation[1] + state.contentView.getHeight();
            state.infoHolder.offlineLayout.getLocationOnScreen(viewLocation);
            if (viewLocation[1] >= 0 && viewLocation[1] < detailBottom) {
                state.videoCacheShowLogged = true;
                JSONObject json = new JSONObject();
                try {
                    json.put("position", "detail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventLogger.onEvent(mContext, "video_cache", "show", mGroupId, 0L, json);
            }
        }
    }

    /**
     * Logs impressions of related videos, albums and detail ads.
     */
    void logRelatedShow(DetailViewState state) {
        if (state != null && state.relatedHolder != null && state.relatedHolder.relatedData != null
                && !state.relatedHolder.relatedData.relatedVideos.isEmpty() && !state.relatedShowLogged) {
            int[] viewLocation = new int[2];
            if (state.relatedHolder.contentsLayout != null) {
                state.relatedHolder.contentsLayout.getLocationInWindow(viewLocation);
                if (ViewRangeUtils.intersects(new int[]{viewLocation[1],
                        viewLocation[1] + state.relatedHolder.contentsLayout.getHeight()}, screenLocation)) {
                    // Rows are walked in order and the walk stops at the first row whose top is
                    // within 45 dp of the screen bottom, so later rows wait for a later scroll.
                    for (int i = 0; i < state.relatedHolder.contentsLayout.getChildCount()
                            && i < state.relatedHolder.relatedData.relatedVideos.size(); i++) {
                        CellWrapper wrapper = state.relatedHolder.relatedData.relatedVideos.get(i);
                        View child = state.relatedHolder.contentsLayout.getChildAt(i);
                        int[] childLocation = new int[2];
                        child.getLocationOnScreen(childLocation);
                        if (childLocation[1] >= screenHeight - UIUtils.dip2Px(mContext, 45.0F)) {
                            return;
                        }
                        // Types 2, 1 and 0 each log once per load. Each type-3 ad row logs its own
                        // show event and track URLs once, through its shown flag.
                        if (wrapper.cellType == 2 && !state.adShowLogged) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("log_extra", TextUtils.isEmpty(wrapper.category) ? "" : wrapper.category);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AdLogger.appendCommonParams(json);
                            EventLogger.onEvent(mContext, "embeded_ad", "show", mGroupId, 0L, json);
                            state.adShowLogged = true;
                        }
                        if (wrapper.cellType == 1 && !state.albumShowLogged) {
                            JSONObject params = null;
                            if (wrapper.info.videoSubjectId > 0L) {
                                params = JsonUtils.newJsonObjectFromPairs("video_subject_id", String.valueOf(wrapper.info.videoSubjectId));
                            }
                            EventLogger.onEvent(mContext, "video", "detail_album_show", wrapper.info.mediaId, 0L,
                                    params);
                            state.albumShowLogged = true;
                        }
                        if (wrapper.cellType == 0 && !state.relatedShowLogged) {
                            EventLogger.onEvent(mContext, "detail", "related_video_show", mGroupId, 0L);
                            state.relatedShowLogged = true;
                        }
                        if (wrapper.cellType == 3 && !wrapper.shown) {
                            if (wrapper.ad != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("is_ad_event", 1);
                                    jsonObject.put("log_extra",
                                            TextUtils.isEmpty(wrapper.ad.logExtra) ? "" : wrapper.ad.logExtra);
                                    EventLogger.onEvent(mContext, "detail_ad_list", "show", wrapper.ad.adId, 0L,
                                            jsonObject);
                                } catch (JSONException e) {
                                }
                                AdUtils.sendTrackUrls(wrapper.ad.trackUrls, mContext);
                            }
                            wrapper.shown = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Intentionally empty: article info arrives through onArticleCommentLoaded instead.
     */
    @Override
    public void onArticleDetailLoaded(String key, Article item, ArticleDetailExtra extra) {}

    /**
     * Switches the shared loading view to its no-data state.
     */
    private void showLoadError() {
        if (detailHolder != null) {
            detailHolder.loadingView.showNoData();
        }
    }

    @Override
    public void onMediaLoaded(String key, long time, MediaResult data) {}

    @Override
    public void onArticleLoaded(Article item, FeedItem group, ArticleDetailExtra extra) {}

    @Override
    public void onArticleTextLoaded(Article item, ArticleDetailExtra extra) {}

    /**
     * Applies the result and records that comments arrived. A comment jump also needs the article
     * info.
     */
    @Override
    public void onStatusLoaded(CommentRequest request, boolean success) {
        applyCommentResult(request, success);
        commentsLoaded = true;
        tryJumpToComment();
    }

    /**
     * The jump is posted so that it runs after the pending layout of the new rows.
     */
    private void tryJumpToComment() {
        if (jumpFlag && commentsLoaded && articleInfoLoaded && !isFullscreenType()) {
            post(new CommentEnterRunnable(this));
        }
    }

    private void applyCommentResult(CommentRequest request, boolean success) {
        // Results whose request key no longer matches the tab's current key are dropped, so a
        // stale response cannot overwrite a newer list. This reads detailHolder.tabState, so a tab
        // state must exist.
        if (isViewValid() && request != null && request.article != null
                && request.listType == detailHolder.tabState.lists[request.tabIndex].getRequestKey()) {
            boolean isCurrentTab;
            if (request.tabIndex == detailHolder.tabState.currentTab && !isFullscreenType()) {
                isCurrentTab = true;
            } else {
                isCurrentTab = false;
            }
            long groupId = request.article.groupId;
            long itemId = request.article.itemId;
            if (DEBUG_ENABLED) {
                Logger.d("VideoDetailContentView", "onCommentLoaded " + groupId + " " + request.tabIndex + " "
                        + request.offset + " " + success);
            }
            DetailViewState state = detailHolder;
            // The loading flag is cleared first, on success and on failure. Failures update the
            // footer only for the visible tab, and error code 12 shows the no-network view.
            state.tabState.loading[request.tabIndex] = false;
            if (!success) {
                if (isCurrentTab) {
                    if (request.errorCode == 12) {
                        showNoNetwork();
                    } else {
                        state.footer.showUnknownError();
                    }
                }
            } else {
                CommentListState listState = detailHolder.tabState.lists[request.tabIndex];
                if (listState.lastUpdateTime <= 0L) {
                    listState.lastUpdateTime = System.currentTimeMillis();
                }
                // New comments are merged and their positions recomputed. The offset advances by
                // the count the server returned, and an empty merged list stops paging.
                listState.mergeFrom(request.commentList);
                markCellPositions(listState.comments);
                listState.offset += request.commentsCount;
                if (listState.comments.isEmpty()) {
                    listState.hasMore = false;
                }
                if (listState.comments.size() == 0) {
                    if (isCurrentTab) {
                        state.footer.hide();
                        boolean hideInput = listState.banComment || request.article.banComment;
                        state.sofaHolder.setRootVisible(!hideInput);
                    }
                } else if (isCurrentTab) {
                    // Folded comments stay hidden behind a "click to view" button until comments
                    // have been shown.
                    if (listState.foldComments && !state.commentsShown) {
                        state.footer.setMoreText(R.string.label_click_to_view_comments);
                        state.footer.showMoreButton();
                    } else {
                        state.footer.setMoreText(R.string.ss_load_more_comment);
                        if (listState.hasMore) {
                            state.footer.showMoreButton();
                        } else {
                            state.footer.hide();
                        }
                    }
                }
                if (isCurrentTab) {
                    if (listState.foldComments && !state.commentsShown) {
                        state.commentAdapter.setItems((List) null);
                    } else {
                        state.commentAdapter.setItems(listState.comments);
                    }
                    state.commentAdapter.setFoldInfo(listState.foldInfo);
                    state.commentAdapter.notifyDataSetChanged();
                }
                // A known total is raised to at least the number of loaded comments; for example,
                // a total of 5 with 7 loaded becomes 7. A changed total is saved to the database
                // and, for the current article, updates the tool bar and the ban flag.
                if (listState.totalNumber >= 0) {
                    if (listState.totalNumber < listState.comments.size()) {
                        listState.totalNumber = listState.comments.size();
                    }
                    if (request.article.commentCount != listState.totalNumber) {
                        request.article.commentCount = listState.totalNumber;
                        ArticleDbHelper.getInstance(mContext).saveCommentCount(groupId, itemId, listState.totalNumber);
                        DetailViewState currentState = detailHolder;
                        Article item = currentArticle;
                        if (currentState != null && item != null && item == request.article) {
                            if (listState.banComment) {
                                request.article.banComment = true;
                            }
                            if (isCurrentTab) {
                                updateToolBarState(item);
                            }
                        }
                    }
                }
                // A write-comment dialog requested by the arguments opens after the first
                // successful comment load.
                showPendingWriteDialog();
            }
        }
    }

    /**
     * Gives each cell a layout position: 0 by default, 1 for a type-1 cell followed by another
     * type, and 2 for the last cell. For example, types [1,0,1,1] give positions [1,0,0,2].
     */
    public static void markCellPositions(List<CommentCell> cells) {
        if (cells != null && cells.size() != 0) {
            for (int i = 0; i < cells.size(); i++) {
                CommentCell cell = cells.get(i);
                cell.position = 0;
                if (cell.cellType != 1 && i > 0) {
                    CommentCell preCell = cells.get(i - 1);
                    if (preCell.cellType == 1) {
                        preCell.position = 1;
                    }
                }
                if (i == cells.size() - 1) {
                    cells.get(i).position = 2;
                }
            }
        }
    }

    /**
     * Opens the dongtai comment dialog once, below the player and status bar; for example, 1920 -
     * 607 - 72 = 1241 px tall. The ids are then cleared so it does not open again.
     */
    private void showDongtaiDialog() {
        if (dongtaiId > 0L) {
            int playerHeight = getVideoHeight();
            int dialogHeight = screenHeight - playerHeight - UIUtils.getStatusBarHeight(mContext);
            CommentDetailDialog dialog = new CommentDetailDialog(mContext, dongtaiId, 0L, null, 4, dongtaiCommentId,
                    "", false, dialogHeight, getActivity());
            dialog.setShowComment(true);
            dialog.show();
            dongtaiId = 0L;
            dongtaiCommentId = 0L;
        }
    }

    /**
     * Applies the info and records its arrival, so a pending comment jump can run once comments
     * are also in.
     */
    @Override
    public void onArticleCommentLoaded(Article article, ArticleDetailInfo info) {
        applyArticleInfo(article, info);
        articleInfoLoaded = true;
        tryJumpToComment();
    }

    /**
     * Merges fresh info into the current article only. Counters and flags that match or cannot
     * apply are blanked in the info (-1, false or null) before it is cached. Only changed,
     * non-deleted info is written back to the database.
     */
    private void applyArticleInfo(Article item, ArticleDetailInfo articleInfo) {
        if (isViewValid()) {
            if (detailHolder != null) {
                detailHolder.loadingView.hide();
            }
            showDongtaiDialog();
            if (item != null && item == currentArticle) {
                if (articleInfo == null) {
                    long groupId = item.groupId;
                    if (DEBUG_ENABLED) {
                        UIUtils.displayToastWithIcon(mContext, 0, "load info failed: " + groupId);
                    }
                    showLoadError();
                } else {
                    if (DEBUG_ENABLED) {
                        Logger.d("VideoDetailContentView", "onArticleInfoLoaded " + articleInfo.primaryId);
                    }
                    DetailViewState state = detailHolder;
                    if (hasLoadedArticle) {
                        hasLoadedArticle = false;
                        // The enter event is logged only for the first info after an item switch.
                        logEnterOnce();
                    }
                    bindArticleInfo(item, state, articleInfo);
                    UIUtils.setViewVisibility(detailHolder.contentView, View.VISIBLE);
                    if (state != null && state.infoBound) {
                        stayStartTime = System.currentTimeMillis();
                        stayInfo = new ItemId(item.groupId, item.itemId, item.subType);
                        stayDetailId = mAdId;
                    }
                    // Schedules the comment tip 10 s after the info is shown.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_TOOL_BAR), 10000L);
                    articleInfoCache.put(articleInfo.primaryId, articleInfo);
                    logPb = articleInfo.logPb;
                    boolean articleChanged = false;
                    if (articleInfo.diggCount >= 0 && item.diggCount != articleInfo.diggCount) {
                        item.diggCount = articleInfo.diggCount;
                        articleChanged = true;
                    } else {
                        articleInfo.diggCount = -1;
                    }
                    if (articleInfo.buryCount >= 0 && item.buryCount != articleInfo.buryCount) {
                        item.buryCount = articleInfo.buryCount;
                        articleChanged = true;
                    } else {
                        articleInfo.buryCount = -1;
                    }
                    // The watch count only increases, and a digg or bury from the server applies
                    // only if the user has not voted locally.
                    if (articleInfo.videoWatchCount >= 0 && item.videoWatchCount < articleInfo.videoWatchCount) {
                        item.videoWatchCount = articleInfo.videoWatchCount;
                        articleChanged = true;
                    } else {
                        articleInfo.videoWatchCount = -1;
                    }
                    if (articleInfo.userDigg) {
                        if (!item.userDigg && !item.userBury) {
                            item.userDigg = true;
                            articleChanged = true;
                        } else {
                            articleInfo.userDigg = false;
                        }
                        articleInfo.userBury = false;
                    } else if (articleInfo.userBury) {
                        if (!item.userDigg && !item.userBury) {
                            item.userBury = true;
                            articleChanged = true;
                        } else {
                            articleInfo.userBury = false;
                        }
                    }
                    if (!StringUtils.isEmpty(articleInfo.shareUrl) && !articleInfo.shareUrl.equals(item.shareUrl)) {
                        item.shareUrl = articleInfo.shareUrl;
                        articleChanged = true;
                    } else {
                        articleInfo.shareUrl = null;
                    }
                    if (!StringUtils.isEmpty(articleInfo.displayUrl) && !articleInfo.displayUrl.equals(item.displayUrl)) {
                        item.displayUrl = articleInfo.displayUrl;
                        articleChanged = true;
                    } else {
                        articleInfo.displayUrl = null;
                    }
                    if (!StringUtils.isEmpty(articleInfo.displayTitle)
                            && !articleInfo.displayTitle.equals(item.displayTitle)) {
                        item.displayTitle = articleInfo.displayTitle;
                        articleChanged = true;
                    } else {
                        articleInfo.displayTitle = null;
                    }
                    if (articleInfo.delete) {
                        item.deleted = true;
                        item.commentCount = 0;
                    }
                    if (articleInfo.banComment && !item.banComment) {
                        item.banComment = true;
                        articleChanged = true;
                    }
                    if (articleInfo.videoUserLike) {
                        item.videoUserLike = true;
                    }
                    // The like state can only be turned on here, and the like count only
                    // increases.
                    if (articleInfo.likeCount >= 0 && articleInfo.likeCount > item.likeCount) {
                        item.likeCount = articleInfo.likeCount;
                    }
                    if (articleChanged && !articleInfo.delete) {
                        ArticleDbHelper.getInstance(mContext).addItemActionV3(articleInfo);
                    }
                    if (currentArticle == item) {
                        updateToolBarState(item);
                    }
                    // A deleted article goes back to the page and nothing further is bound.
                    // Otherwise the related block, detail ad and PGC user are bound from the info.
                    if (state != null && currentArticle == item) {
                        if (item.deleted) {
                            getVideoDetailPage().onArticleDeleted(item);
                            return;
                        }
                        state.relatedHolder.bindData(articleInfo);
                        bindDetailAd(state, articleInfo);
                        state.pgcHolder.bindUser(state.relatedHolder != null ? state.relatedHolder.relatedData : null);
                        if (item.adInfo != null && item.adInfo.adId > 0L && !detailAdLogged) {
                            detailAdLogged = true;
                        }
                    }
                    detailHolder.commentAdapter.setArticle(currentArticle);
                    IVideoController controller = getVideoController();
                    if (!StringUtils.isEmpty(logPb) && controller != null) {
                        controller.setLogPb(logPb);
                    }
                    // The publish line is the date, then the source and play count. publishTime is
                    // in seconds, so it is multiplied by 1000 before formatting with the resource
                    // pattern.
                    if (detailHolder.infoHolder != null) {
                        String pubTime;
                        if (!StringUtils.isEmpty(articleInfo.source)) {
                            pubTime = articleInfo.source + articleInfo.playCountText;
                        } else {
                            pubTime = "" + articleInfo.playCountText;
                        }
                        if (currentArticle.publishTime > 0L) {
                            String dateStr = new SimpleDateFormat(mContext.getString(R.string.video_publish_prefix),
                                    Locale.CHINA).format(new Date(currentArticle.publishTime * 1000L));
                            if (StringUtils.isEmpty(pubTime)) {
                                pubTime = dateStr;
                            } else {
                                pubTime = dateStr + pubTime;
                            }
                        }
                        detailHolder.infoHolder.setPublishInfo(pubTime);
                    }
                    if (floatingVideoHelper != null) {
                        floatingVideoHelper.refresh();
                    }
                    LoadTimeMonitor.getInstance().end("detail_video");
                }
            }
        }
    }

    /**
     * Shows the info answer's app ad, else its mixed ad, in its card under the video's info: the
     * video card when the ad carries video_info, else the large picture card for an app ad whose
     * display_subtype asks for it, else the small picture card.
     */
    private void bindDetailAd(DetailViewState state, ArticleDetailInfo info) {
        // Old cards are removed first, so applying info again does not stack ads.
        ViewGroup container = (ViewGroup) state.infoHolder.rootView.findViewById(R.id.detail_ad_container);
        container.removeAllViews();
        AdModel ad = info.appAd != null ? info.appAd : info.mixedAd;
        if (ad == null) {
            return;
        }
        BaseAdView card;
        if (info.appAd != null ? info.appAd.videoInfo != null : info.mixedAd.videoInfo != null) {
            AdVideoCardView videoCard = new AdVideoCardView(mActivity);
            videoCard.setArticle(currentArticle);
            videoCard.bindAd(ad);
            card = videoCard;
        } else if (info.appAd != null && info.appAd.displaySubtype == AppAdType.LARGE_IMAGE) {
            LargePicAdView largeCard = new LargePicAdView(mContext);
            largeCard.bindAd(ad);
            card = largeCard;
        } else {
            SmallPicAdView smallCard = new SmallPicAdView(mContext);
            smallCard.bindAd(ad);
            card = smallCard;
        }
        card.applyNightMode(nightMode);
        container.addView(card);
    }

    /**
     * One-shot: the flag is cleared before the comment input opens.
     */
    private void showPendingWriteDialog() {
        if (showWriteCommentDialog) {
            showWriteCommentDialog = false;
            openCommentInput();
        }
    }

    private void logEnterOnce() {
        if (!enterLogged) {
            logDetailEvent("enter");
            enterLogged = true;
        }
    }

    /**
     * Adds the danmaku edit bar height to the default height when a media layout exists. With no
     * default height, the player holder's measured height is used.
     */
    @Override
    public int getVideoHeight() {
        int height = 0;
        if (videoHeight > 0) {
            IMediaLayout mediaLayout;
            if (videoController != null) {
                mediaLayout = videoController.getMediaLayout();
            } else {
                mediaLayout = null;
            }
            height = videoHeight + (mediaLayout != null ? mediaLayout.getDanmuEditHeight() : 0);
        } else if (mVideoDetailPage.getVideoHolder() != null) {
            height = mVideoDetailPage.getVideoHolder().getHeight();
        }
        return height;
    }

    @Override
    public void setVideoListener(VisibilityListener listener) {
        if (videoListenerQueue == null) {
            videoListenerQueue = new WeakContainer<>();
        }
        if (listener != null) {
            videoListenerQueue.add(listener);
        }
    }

    @Override
    public int getReadPct() {
        // Returns 0 unless media is showing.
        return videoController != null && videoController.isMediaShown() ? videoController.getPlayPercent() : 0;
    }

    @Override
    public long getStayTime() {
        // Returns -1 only for a negative start time. Otherwise it returns the time elapsed since
        // stayStartTime.
        return stayStartTime < 0L ? -1L : System.currentTimeMillis() - stayStartTime;
    }

    /**
     * Returns the items of the first open AlbumDialog, or null when there is none.
     */
    List<Article> getAlbumData() {
        if (dialogQueue != null && !dialogQueue.isEmpty()) {
            for (BaseDialog dialog : dialogQueue) {
                if (dialog instanceof AlbumDialog) {
                    return ((AlbumDialog) dialog).getItems();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Whether the player can be zoomed for the current article; the result is cached until the article changes.
     */
    boolean isZoomEnabled() {
        if (zoomSupported < 0) {
            // For example, a proportion of 1.0 on a 1080 px screen gives a zoomed height of 1080.
            // Unsupported videos keep the default 16:9 height.
            Pair videoProportionInfo = VideoLayoutHelper.getVideoProportionInfo(currentArticle);
            double videoProportion = (Double) videoProportionInfo.second;
            int targetWidth = screenWidth;
            zoomSupported = ((Boolean) videoProportionInfo.first).booleanValue() ? 1 : 0;
            zoomedVideoHeight = ((Boolean) videoProportionInfo.first).booleanValue()
                    ? (int) (targetWidth / videoProportion) : videoHeight;
            if (DEBUG_ENABLED) {
                Logger.d("VideoDetailContentView", "isPlayerZoomEnabled: supportZoom = " + videoProportionInfo.first
                        + ", videoProportion = " + videoProportion);
            }
        }
        return zoomSupported == 1;
    }

    /**
     * Without zoom, drag callbacks are removed from the list and the player. With zoom, they share
     * one OverScroller. Dragging stays disabled while any dialog is open, and the scroll listener
     * is added only once.
     */
    private void setupZoomLayout() {
        if (!isZoomEnabled()) {
            mScrollCallback = null;
            detailHolder.recyclerView.setDragCallback(null, null);
            getVideoDetailPage().getVideoHolder().setupDrag(null, null);
        } else {
            OverScroller overScroller = new OverScroller(mContext,
                    AnimationUtils.loadInterpolator(mContext, android.R.interpolator.decelerate_quint));
            mScrollCallback = new DetailDragCallback(this);
            detailHolder.recyclerView.setDragCallback(mScrollCallback, overScroller);
            getVideoDetailPage().getVideoHolder().setupDrag(mScrollCallback, overScroller);
            dragDisabled = dialogQueue != null && !dialogQueue.isEmpty();
            getVideoDetailPage().getVideoHolder().setDisableDrag(dragDisabled);
            if (listScrollCallback == null) {
                listScrollCallback = new DetailScrollHandler(this);
                detailHolder.recyclerView.addScrollListener(listScrollCallback);
            }
        }
    }

    /**
     * Requires the zoom decision, a valid view and a player that is not full screen.
     */
    boolean isZoomPlaying() {
        return isZoomEnabled() && isViewValid() && !getVideoController().isFullScreen();
    }

    /**
     * Tracks the page's dialogs from the message bus. Showing one pauses the auto-play countdown
     * and collapses a zoomable player. Dismissing one refreshes the floating controls, and
     * floating-control dialogs only trigger that refresh.
     */
    @Subscriber
    public void onDetailDialogShowDismiss(DialogEvent event) {
        if (event != null && event.dialog != null && isViewValid()) {
            if (event.fromFloat) {
                if (floatingVideoHelper != null) {
                    floatingVideoHelper.refresh();
                }
            } else {
                if (event.isShow) {
                    if (dialogQueue == null) {
                        dialogQueue = new WeakContainer<>();
                    }
                    dialogQueue.add(event.dialog);
                    getAutoPlayCoordinator().pauseCountDown();
                } else if (dialogQueue != null) {
                    dialogQueue.remove(event.dialog);
                    if (floatingVideoHelper != null) {
                        floatingVideoHelper.refresh();
                    }
                }
                if (detailHolder != null && isZoomEnabled()) {
                    if (event.isShow && detailHolder.recyclerView.collapse(-1.0F)) {
                        String actionType = null;
                        if (AlbumDialog.class.isInstance(event.dialog)) {
                            actionType = "";
                        } else if (CommentDetailDialog.class.isInstance(event.dialog)) {
                            actionType = "";
                        }
                        if (!TextUtils.isEmpty(actionType)) {
                            EventLogger.onEvent(mContext, "video_player", "reduction", mGroupId, 0L,
                                    JsonUtils.newJsonObjectFromPairs("action_type", actionType));
                        }
                    }
                    // Drag is recomputed after every show or dismiss, so it comes back once the
                    // last dialog closes.
                    dragDisabled = dialogQueue != null && !dialogQueue.isEmpty();
                    getVideoDetailPage().getVideoHolder().setDisableDrag(dragDisabled);
                }
            }
        }
    }

    /**
     * The comment footer, bound to this view's state.
     */
    class CommentFooterHolder extends LoadingStateView {

        CommentFooterHolder(View view) {
            super(view);
        }

        @Override
        protected void onRetry() {
            // Retry makes sure the current group's tab state is bound, then reloads its current
            // tab.
            if (DetailVideoContentView.this.detailHolder != null) {
                DetailVideoContentView.this.getCommentTabState(DetailVideoContentView.this.mGroupId,
                        DetailVideoContentView.this.detailHolder);
                DetailVideoContentView.this.loadCommentsForTab(DetailVideoContentView.this.detailHolder.tabState.currentTab);
            }
        }

        @Override
        public void showLoading() {
            // Hides the no-network view whenever loading starts.
            super.showLoading();
            DetailVideoContentView.this.hideNoData();
        }
    }
}
