/*
 * Drives the visible layer of a video player. It finds the player's child views inside one
 * container and caches them per container. It then switches their visibility, sizes and icons as
 * the player reports loading, progress, retry, completion, fullscreen and clarity changes. The
 * player is a PlaybackControl set through setPlayerCallback, and layout methods call back into it
 * for surface events, gestures, clarity switches and fullscreen toggles. A WeakHandler carries two
 * delayed messages: one hides the tool bar, the other applies a debounced device turn. Fullscreen
 * state, saved margins, toolBarPending and danmakuEnabled are shared by the sizing, tool bar and
 * danmaku paths.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import com.ss.android.common.util.DeviceUtils;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.compat.RelativeLayoutCompat;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.TimeFormatUtils;
import com.ss.android.article.base.utils.ActivityUtils;
import com.ss.android.article.base.utils.PressEffectUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityLifecycle;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.applog.AppLogHelper;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.SystemUiUtils;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class takes surface events from both SurfaceHolder and TextureView, but bindViews wires only
 * the one that matches useSurfaceView, so only one set of callbacks fires for a given layout.
 */
@SuppressLint({"SetTextI18n"})
public class MediaViewLayout
  implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, WeakHandler.IHandler, IMediaLayout, ActivityLifecycle
{
  // Posted by showToolBarDelayed and handled in handleMsg by dismissToolBar. Each post first
  // removes the pending one, so only the latest delay counts.
  private static final int MSG_DISMISS_TOOLBAR = 1;
  // Carries the target ActivityInfo orientation in arg1. It is sent 300 ms after a sensor reading,
  // and removed whenever a pending turn must be dropped or the view detaches.
  private static final int MSG_ORITATION_CHANGE = 2;
  // Put in front of the formatted duration in the seek dialog, so a duration of three minutes
  // twenty reads as " / 03:20" next to the current time.
  private static final String PROGRESS_FORMAT = " / ";
  private static final String TAG = "MediaViewLayout";
  // Default delay in milliseconds before the tool bar hides itself, used by showToolBarDefault and
  // onInputClosed.
  private static final int TOOLBAR_HIDE_SYSU_DEFAULT = 2000;
  // Suffix for the clamped volume number in the volume dialog, so a volume of 75 shows as "75%".
  private static final String VOLUME_FORMAT = "%";
  MediaViewFinishLayout finishLayout;
  View shareTextLayout;
  ImageView fullscreenShare;
  ImageView fullscreenMore;
  DrawableButton finishReplay;
  View finishShareDetailLayout;
  // Set by onFlingStart. While true, dismissDurationDialog still closes the dialog but reports
  // false. No method of this class sets it back to false.
  boolean clarityPending;
  // Offset from which the upright fullscreen animation starts: the bottom of the surface's visible
  // rectangle minus its height, which is its current top on screen.
  float startTranslationY;
  // Offset that centres the target height on the screen, e.g. (1920 - 1080) / 2 = 420. Exiting
  // fullscreen starts from this value less the status bar height.
  float centerTranslationY;
  // Read lazily on the first adjustSurfaceLayout call that needs it, and cached while it is
  // positive.
  int statusBarHeight;
  View danmuEditBlock;
  Animator editBlockAnimator;
  Animator textScaleAnimator;
  SwitchCompat danmakuSwitch;
  TextView danmakuCount;
  // Set by updateDanmaku to its showEdit argument while danmaku is available for the video, and
  // false otherwise. When true, the count replaces the switch in the tool bar, and in fullscreen
  // the bar is lifted above the edit block.
  boolean danmakuEnabled;
  // Either the SSSurfaceView inflated from the stub or the TextureVideoView, chosen once by
  // useSurfaceView. Its layout params are the ones resized by updateSurfaceSize and the animation.
  private View surfaceView;
  // With nextButtonShown, makes setControlsVisible send each button's show event only once per
  // playback. releaseMediaPlayer clears both flags.
  private boolean lastButtonShown;
  private AsyncImageView relatedLeftImage;
  private ImageView relatedCloseBtn;
  private DrawableButton followReplayBtn;
  private DrawableButton followShareBtn;
  // Built lazily by showVolumeDialog. It is inflated again whenever rebuildVolumeDialog is set,
  // which happens at construction and on each enterFullScreen, so the dialog uses the context
  // passed at the next show.
  private Dialog volumeDialog;
  private ProgressBar volumeProgress;
  private ImageView volumeTip;
  private TextView volumePercent;
  private Dialog durationDialog;
  private ProgressBar durationProgress;
  private ImageView durationTip;
  private TextView currentTimeText;
  private TextView durationText;
  private SimpleDraweeView noSoundTip;
  private AsyncImageView coverImage;
  // With videoAspectHeight, the ratio given through setVideoAspect. While either value is zero or
  // negative, getScreenByOrientation returns null and computeContainerHeight returns 0, so sizes
  // stay as they were.
  private int videoAspectWidth;
  private int videoAspectHeight;
  private boolean nextButtonShown;
  private TextView backText;
  private ImageView moreBtn;
  private ImageView closeBtn;
  private ImageView playBtn;
  private ImageView playPreBtn;
  private ImageView playNextBtn;
  private ProgressBar bottomProgress;
  private TextView leftTimeText;
  private TextView playTimeText;
  private ImageView fullScreenBtn;
  private View topLayout;
  private TextView titleText;
  private TextView topTitleText;
  private View loadingRetryLayout;
  private ProgressBar loadingProgress;
  private View retryLayout;
  private View retryBg;
  private TextView retryText;
  private TextView retryDesc;
  private TextView adGoDetail;
  private ImageView soundBtn;
  private TextView currentTimeView;
  private View backgroundView;
  private TextView coverRelatedTopText;
  private TextView coverRelatedTitle;
  View toolBar;
  // The running upright fullscreen resize, or null. cancelSizeAnimation ends it and drops the
  // reference before a new one starts.
  private ValueAnimator sizeAnimator;
  private View danmakuView;
  private View danmakuLikeFrame;
  // True between a surface or texture becoming available and being destroyed. isSurfaceReady
  // reports it to the player.
  private boolean surfaceReady;
  // Last value passed to setVisibilityState, with 0 meaning visible and 8 meaning gone.
  // updateOrientation listens to the sensor only while it is 0.
  private int visibilityState;
  // True from showMediaView until onDetachedFromWindow. keepToolBar and
  // setVisibilityState(VISIBLE) set toolBarPending only while it holds.
  private boolean mediaShown;
  // Together with a playing related item, this flag gates device-turn handling through
  // isToolBarAllowed. Hiding the container, cancelAutoHide and detaching clear it.
  private boolean toolBarPending;
  private ClarityToastView clarityToast;
  private ViewGroup mediaPlayContentGroup;
  private View trafficTipLayout;
  private TextView trafficTipText;
  private View trafficContinueBtn;
  // Playback position handed to showTrafficTip, kept while the traffic tip is up.
  private long pendingPosition;
  TextView followText;
  View followPgcLayout;
  TextView followPgcText;
  AsyncImageView followPgcAvatar;
  // Parent passed to exitFullScreen. restoreRelatedLayout puts back its "below" rule and margins,
  // then clears this field, so a second call does nothing.
  private View savedLayout;
  SeekBar progressSeekBar;
  ImageView backBtn;
  ViewGroup middleLayout;
  ImageView batteryIcon;
  View coverLayout;
  ViewGroup relatedLayout;
  LinearLayout finishInfoSrLayout;
  TextView clarityButton;
  ViewGroup clarityContainer;
  // With containerHeight, the inline player size without the danmaku edit block. addDanmuHeight
  // adds the block's height on top when the container is laid out.
  int containerWidth;
  int containerHeight;
  PlaybackControl playerCallback;
  float dragStartX;
  float dragStartY;
  int gestureType;
  int gestureStartValue;
  // Fixed at construction. It picks the stub-inflated SurfaceView over the TextureView in
  // bindViews.
  private boolean useSurfaceView = false;
  private Dialog pendingDialog = null;
  // Number of clarity items added by the last setClarityList, sent as "num" with the clarity
  // events.
  int clarityCount = 0;
  // Delivers the two delayed messages to handleMsg on the thread it was created on. It holds this
  // layout weakly.
  private WeakHandler messageHandler = new WeakHandler(this);
  boolean isFullscreen = false;
  boolean isDetailMode = true;
  boolean isNightMode = false;
  boolean isMuted = true;
  boolean hideFinishShare = false;
  // With savedLeftMargin, layoutWidth and layoutHeight, the container geometry captured by
  // enterFullScreen and put back by restoreMargins. setLayoutSize also writes layoutWidth and
  // layoutHeight.
  private int savedTopMargin = 0;
  private int savedLeftMargin = 0;
  private int layoutWidth = 0;
  private int layoutHeight = 0;
  private int savedAnchorId = 0;
  // The parent's four margins, saved by enterFullScreen before they are zeroed and restored by
  // restoreRelatedLayout.
  private Rect savedMargins = new Rect();
  // With screenHeight, read from display metrics once at construction and never refreshed.
  // getScreenByOrientation swaps the two for the turned fullscreen.
  private int screenWidth = 0;
  int screenHeight = 0;
  // In detail mode, values 2 and 5 keep the title hidden whatever setTitleVisible is asked. The
  // default is 3.
  private int titleMode = 3;
  int videoStyle = -1;
  // Starts true. While it is set, onOrientationChanged drops every sensor reading, until
  // setPortraitMode clears it.
  boolean landscapeMode = true;
  boolean toolBarToggleEnabled = true;
  boolean seekBarTracking = false;
  boolean gestureScrolling = false;
  // When true, the tool bar, the thin bottom progress and the play controls stay hidden, and
  // toggleToolBar does nothing.
  private boolean progressHidden = false;
  // Set at construction and on each enterFullScreen, so the next showVolumeDialog and
  // showProgressDialog inflate fresh dialogs.
  private boolean rebuildVolumeDialog = false;
  private boolean rebuildDurationDialog = false;
  // Registered once by updateStatusInfo and unregistered by releaseMediaPlayer, which then nulls
  // it so the next updateStatusInfo registers again.
  private BroadcastReceiver batteryReceiver = null;
  boolean isUgcStyle = false;
  // True after setFollowVisibility(VISIBLE). hideToolBar shows the follow entry only while it
  // holds, and isShown returns it.
  boolean toolBarShown = false;
  // True between showToolBar and hideToolBar. While it holds, setFollowVisibility(VISIBLE) leaves
  // the follow views untouched.
  private boolean toolBarVisible = false;
  private ThrottledClickListener channelShareListener = new ShareMenuListener(this);
  private View.OnTouchListener touchListener = new VideoTouchListener(this);
  final VideoOrientationHelper orientationHelper;
  Context context;
  View containerView;
  // Never null after the constructor or updateConfig, which replace a null argument with an empty
  // set.
  private EnumSet<IMediaLayout.CtrlFlag> ctrlFlags;
  int iconSize;
  DanmakuService feedHelper;
  AppSettings userService;
  
  // Order matters here. The flags and container must be set before setVisibilityState, and
  // isUgcStyle before initControls, which wires whichever follow view that style picks. bindViews
  // must run before initControls, because initControls dereferences the bound fields.
  MediaViewLayout(Context context, View containerView, boolean isDetailMode, EnumSet<IMediaLayout.CtrlFlag> ctrlFlags, boolean useSurfaceView)
  {
    this.orientationHelper = new VideoOrientationHelper(context);
    // The application context is stored, not the passed one. That is why the dialog methods take
    // their own context argument for inflating and showing.
    this.context = BaseApplication.getAppContext();
    this.containerView = containerView;
    this.isDetailMode = isDetailMode;
    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
    this.screenWidth = displayMetrics.widthPixels;
    this.screenHeight = displayMetrics.heightPixels;
    this.useSurfaceView = useSurfaceView;
    if (ctrlFlags == null) {
      this.ctrlFlags = EnumSet.noneOf(IMediaLayout.CtrlFlag.class);
    } else {
      this.ctrlFlags = ctrlFlags;
    }
    // Forces the first volume and seek dialogs to be built when they are first shown.
    this.rebuildVolumeDialog = true;
    this.rebuildDurationDialog = true;
    this.iconSize = ViewUtils.dpToPx(30.0F);
    this.feedHelper = ServiceManager.get(DanmakuService.class);
    this.userService = ServiceManager.get(AppSettings.class);
    // Starts hidden. Unless alwaysShowMediaView is set, this also makes the container GONE. It
    // stops orientation listening if auto-rotate is on.
    setVisibilityState(8);
    VideoConfig.loadConfig();
    // A setting value of 1 picks the avatar-and-text follow layout. Any other value picks the
    // plain follow text.
    this.isUgcStyle = (AppData.getInstance().getVideoMediaFollowUi() == 1);
    // Reuses the view cache when the container was bound before, so a recycled container skips the
    // lookups and the stub inflation.
    bindViews(this.containerView);
    initControls(true);
  }
  
  // Defaults to the TextureView path.
  MediaViewLayout(Context context, View containerView, boolean isDetailMode, EnumSet<IMediaLayout.CtrlFlag> ctrlFlags)
  {
    this(context, containerView, isDetailMode, ctrlFlags, false);
  }
  
  // Reapplies the close, back and more visibility rules and rewires the listeners for the new
  // mode. The false argument skips the one-time steps done at construction.
  @Override
  public void updateConfig(boolean isDetailMode, EnumSet<IMediaLayout.CtrlFlag> ctrlFlags)
  {
    this.isDetailMode = isDetailMode;
    if (ctrlFlags == null) {
      this.ctrlFlags = EnumSet.noneOf(IMediaLayout.CtrlFlag.class);
    } else {
      this.ctrlFlags = ctrlFlags;
    }
    initControls(false);
  }

  // Keeps the current flags and only switches to detail mode.
  @Override
  public void onEnterDetail()
  {
    updateConfig(true, this.ctrlFlags);
  }

  // The surface is fitted again to the holder that the shown detail page has laid out.
  @Override
  public void onDetailShown()
  {
    updateSurfaceSize(true);
  }
  
  // Shows or hides the follow entry on the video. toolBarShown records the request even when the
  // views are not touched.
  @Override
  public void setFollowVisibility(int visibility)
  {
    this.toolBarShown = (visibility == View.VISIBLE);
    // A show request while the tool bar is up changes nothing now. hideToolBar shows the entry
    // later, because toolBarShown is already true.
    if ((visibility != View.VISIBLE) || (!this.toolBarVisible))
    {
      if (this.isUgcStyle)
      {
        // Stays null when there is no callback, article or user. setUrl then gets null, so no
        // earlier avatar is left behind.
        String avatarUrl = null;
        if (hasCallback())
        {
          Article videoArticle = this.playerCallback.getArticle();
          if (videoArticle != null)
          {
            PgcUser pgcUser = videoArticle.userInfo;
            if (pgcUser != null) {
              avatarUrl = pgcUser.avatarUrl;
            }
          }
        }
        if (this.followPgcAvatar != null) {
          this.followPgcAvatar.setUrl(avatarUrl);
        }
        UIUtils.setViewVisibility(this.followPgcLayout, visibility);
        UIUtils.setViewVisibility(this.followPgcAvatar, visibility);
        UIUtils.updateText(this.followPgcText, AppContext.getInstance().getString(R.string.ugc_follow_text));
        UIUtils.setViewVisibility(this.followPgcText, visibility);
      }
      else
      {
        // The non-UGC style shows only a text label with a different string.
        UIUtils.updateText(this.followText, AppContext.getInstance().getString(R.string.ugc_follow_user_text));
        UIUtils.setViewVisibility(this.followText, visibility);
      }
    }
  }
  
  @Override
  public boolean isShown()
  {
    return this.toolBarShown;
  }
  
  // Copies the cached child views of a container into this object's fields and registers this
  // object for surface events. The cache lives in the container's tag, so each container is
  // searched only once.
  private void bindViews(View view)
  {
    ViewCache viewCache;
    // The first bind for this container: every child is looked up and the cache is stored as its
    // tag. A ViewStub is replaced in its parent when inflated, so this branch must not run twice
    // for one container.
    if (view.getTag() == null)
    {
      viewCache = new ViewCache();
      // Only the SurfaceView path needs the stub. The TextureView is already part of the layout.
      if (this.useSurfaceView)
      {
        ((ViewStub)view.findViewById(R.id.surface_view_stub)).inflate();
        viewCache.surfaceView = view.findViewById(R.id.surface_view);
      }
      else
      {
        viewCache.surfaceView = view.findViewById(R.id.texture_video);
      }
      viewCache.backText = ((TextView)view.findViewById(R.id.video_back));
      viewCache.moreBtn = ((ImageView)view.findViewById(R.id.video_right_more));
      viewCache.closeBtn = ((ImageView)view.findViewById(R.id.video_close));
      viewCache.topLayout = view.findViewById(R.id.video_top_layout);
      viewCache.backBtn = ((ImageView)view.findViewById(R.id.video_fullscreen_back));
      viewCache.titleText = ((TextView)view.findViewById(R.id.video_title));
      viewCache.topTitleText = ((TextView)view.findViewById(R.id.video_top_title));
      viewCache.toolBar = view.findViewById(R.id.video_bottom_layout);
      viewCache.playBtn = ((ImageView)view.findViewById(R.id.video_play));
      viewCache.playPreBtn = ((ImageView)view.findViewById(R.id.video_play_pre));
      viewCache.playNextBtn = ((ImageView)view.findViewById(R.id.video_play_next));
      viewCache.progressSeekBar = ((SeekBar)view.findViewById(R.id.video_seekbar));
      viewCache.bottomProgress = ((ProgressBar)view.findViewById(R.id.video_progress));
      viewCache.leftTimeText = ((TextView)view.findViewById(R.id.video_time_left_time));
      viewCache.playTimeText = ((TextView)view.findViewById(R.id.video_time_play));
      viewCache.soundBtn = ((ImageView)view.findViewById(R.id.video_sound_btn));
      viewCache.loadingRetryLayout = view.findViewById(R.id.video_loading_retry_layout);
      viewCache.fullScreenBtn = ((ImageView)view.findViewById(R.id.video_full_screen));
      viewCache.danmakuSwitch = ((SwitchCompat)view.findViewById(R.id.danmaku_switch));
      viewCache.danmakuCount = ((TextView)view.findViewById(R.id.danmaku_count));
      viewCache.middleLayout = ((ViewGroup)view.findViewById(R.id.video_middle_layout));
      viewCache.loadingProgress = ((ProgressBar)view.findViewById(R.id.video_loading_progress));
      viewCache.retryLayout = view.findViewById(R.id.video_loading_retry);
      viewCache.retryBg = view.findViewById(R.id.video_loading_retry_bg);
      viewCache.retryText = ((TextView)view.findViewById(R.id.video_retry));
      viewCache.retryDesc = ((TextView)view.findViewById(R.id.video_retry_des));
      viewCache.noSoundTip = ((SimpleDraweeView)view.findViewById(R.id.no_sound_tip));
      viewCache.backgroundView = view.findViewById(R.id.video_background);
      viewCache.coverLayout = view.findViewById(R.id.finish_info_layout);
      viewCache.relatedLayout = ((ViewGroup)view.findViewById(R.id.video_cover_related_layout));
      viewCache.relatedLeftImage = ((AsyncImageView)view.findViewById(R.id.video_cover_related_left_image));
      viewCache.coverRelatedTopText = ((TextView)view.findViewById(R.id.video_cover_related_top_text));
      viewCache.coverRelatedTitle = ((TextView)view.findViewById(R.id.video_cover_related_title_text));
      viewCache.relatedCloseBtn = ((ImageView)view.findViewById(R.id.video_cover_related_close));
      viewCache.finishInfoSrLayout = ((LinearLayout)view.findViewById(R.id.finish_info_sr_layout));
      viewCache.followReplayBtn = ((DrawableButton)view.findViewById(R.id.video_follow_complete_replay));
      viewCache.followShareBtn = ((DrawableButton)view.findViewById(R.id.video_follow_complete_share));
      // The no-sound tip plays the animated sound drawable on its own through a Fresco controller
      // with auto-play on.
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
          .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.sound_play).build())
          .setAutoPlayAnimations(true)
          .build();
      viewCache.noSoundTip.setController(controller);
      viewCache.adGoDetail = ((TextView)view.findViewById(R.id.video_ad_godetail));
      viewCache.currentTimeView = ((TextView)view.findViewById(R.id.video_current_time));
      viewCache.batteryIcon = ((ImageView)view.findViewById(R.id.battery_level));
      viewCache.coverImage = ((AsyncImageView)view.findViewById(R.id.video_cover_image));
      viewCache.clarityButton = ((TextView)view.findViewById(R.id.video_action_control_area_right));
      viewCache.clarityContainer = ((ViewGroup)view.findViewById(R.id.video_area_right));
      viewCache.clarityToast = ((ClarityToastView)view.findViewById(R.id.clarity_toast));
      viewCache.danmakuView = view.findViewById(R.id.video_danmaku);
      viewCache.danmakuLikeFrame = view.findViewById(R.id.danmaku_like_frame);
      viewCache.mediaPlayContentGroup = ((ViewGroup)view.findViewById(R.id.media_play_content));
      viewCache.danmuEditBlock = view.findViewById(R.id.danmu_edit_block);
      viewCache.trafficTipLayout = view.findViewById(R.id.video_traffic_tip_layout);
      viewCache.trafficTipText = ((TextView)view.findViewById(R.id.video_traffic_tip_tv));
      viewCache.trafficContinueBtn = view.findViewById(R.id.video_traffic_continue_play_btn);
      viewCache.finishLayout = ((MediaViewFinishLayout)view.findViewById(R.id.finsh_share_layout));
      viewCache.shareTextLayout = view.findViewById(R.id.finsh_share_text_layout);
      viewCache.fullscreenShare = ((ImageView)view.findViewById(R.id.video_fullscreen_right_share));
      viewCache.fullscreenMore = ((ImageView)view.findViewById(R.id.video_fullscreen_right_more));
      viewCache.finishReplay = ((DrawableButton)view.findViewById(R.id.video_complete_finish_replay));
      viewCache.finishShareDetailLayout = view.findViewById(R.id.video_finish_share_detail_layout);
      viewCache.followText = ((TextView)view.findViewById(R.id.follow_pgc));
      viewCache.followPgcLayout = view.findViewById(R.id.media_follow_pgc);
      viewCache.followPgcText = ((TextView)view.findViewById(R.id.media_follow_pgc_text));
      viewCache.followPgcAvatar = ((AsyncImageView)view.findViewById(R.id.media_follow_pgc_avatar));
      // The tag is set only after every lookup, so a later bind of the same container takes the
      // cached branch.
      view.setTag(viewCache);
      viewCache.titleText.setLineSpacing(0.0F, 1.2F);
    }
    else
    {
      // A recycled container: the cached views are reused as they are.
      viewCache = (ViewCache)view.getTag();
    }
    if (this.useSurfaceView)
    {
      this.surfaceView = viewCache.surfaceView;
      if ((this.surfaceView instanceof SSSurfaceView)) {
        SurfaceHolder holder = ((SSSurfaceView)this.surfaceView).getHolder();
        // The cache remembers which callback was added to this holder. The previous one, possibly
        // another layout sharing the container, is removed first, so only one layout gets surface
        // events.
        if (viewCache.surfaceCallback != null) {
          holder.removeCallback(viewCache.surfaceCallback);
        }
        // Registering this layout means surfaceCreated and surfaceDestroyed keep surfaceReady and
        // keep-screen-on in step with the holder.
        holder.addCallback(this);
        viewCache.surfaceCallback = this;
      }
    }
    else
    {
      this.surfaceView = viewCache.surfaceView;
      // Setting the listener replaces any earlier one on the texture view, so no removal step is
      // needed on this path.
      if ((this.surfaceView instanceof TextureVideoView)) {
        ((TextureVideoView)this.surfaceView).setSurfaceTextureListener(this);
      }
    }
    this.backText = viewCache.backText;
    this.moreBtn = viewCache.moreBtn;
    this.closeBtn = viewCache.closeBtn;
    this.topLayout = viewCache.topLayout;
    this.backBtn = viewCache.backBtn;
    this.titleText = viewCache.titleText;
    this.topTitleText = viewCache.topTitleText;
    this.toolBar = viewCache.toolBar;
    this.playBtn = viewCache.playBtn;
    this.playPreBtn = viewCache.playPreBtn;
    this.playNextBtn = viewCache.playNextBtn;
    // Previous and next start disabled on each bind. setNavButtonsEnabled enables them, and
    // setControlsVisible hides disabled ones.
    this.playPreBtn.setEnabled(false);
    this.playNextBtn.setEnabled(false);
    this.progressSeekBar = viewCache.progressSeekBar;
    this.bottomProgress = viewCache.bottomProgress;
    this.leftTimeText = viewCache.leftTimeText;
    this.playTimeText = viewCache.playTimeText;
    this.loadingRetryLayout = viewCache.loadingRetryLayout;
    this.fullScreenBtn = viewCache.fullScreenBtn;
    this.danmakuSwitch = viewCache.danmakuSwitch;
    this.danmakuCount = viewCache.danmakuCount;
    this.middleLayout = viewCache.middleLayout;
    this.loadingProgress = viewCache.loadingProgress;
    this.retryLayout = viewCache.retryLayout;
    this.retryBg = viewCache.retryBg;
    this.retryText = viewCache.retryText;
    this.retryDesc = viewCache.retryDesc;
    this.noSoundTip = viewCache.noSoundTip;
    this.adGoDetail = viewCache.adGoDetail;
    this.soundBtn = viewCache.soundBtn;
    this.currentTimeView = viewCache.currentTimeView;
    this.batteryIcon = viewCache.batteryIcon;
    this.backgroundView = viewCache.backgroundView;
    this.coverLayout = viewCache.coverLayout;
    this.finishInfoSrLayout = viewCache.finishInfoSrLayout;
    this.followReplayBtn = viewCache.followReplayBtn;
    this.followShareBtn = viewCache.followShareBtn;
    this.relatedLayout = viewCache.relatedLayout;
    this.relatedLeftImage = viewCache.relatedLeftImage;
    this.coverRelatedTopText = viewCache.coverRelatedTopText;
    this.relatedCloseBtn = viewCache.relatedCloseBtn;
    this.coverRelatedTitle = viewCache.coverRelatedTitle;
    ViewUtils.setPressAlpha(viewCache.relatedLayout);
    this.coverImage = viewCache.coverImage;
    this.clarityButton = viewCache.clarityButton;
    this.clarityContainer = viewCache.clarityContainer;
    this.danmakuView = viewCache.danmakuView;
    this.danmakuLikeFrame = viewCache.danmakuLikeFrame;
    this.clarityToast = viewCache.clarityToast;
    this.mediaPlayContentGroup = viewCache.mediaPlayContentGroup;
    this.danmuEditBlock = viewCache.danmuEditBlock;
    this.trafficTipLayout = viewCache.trafficTipLayout;
    this.trafficTipText = viewCache.trafficTipText;
    this.trafficContinueBtn = viewCache.trafficContinueBtn;
    this.finishLayout = viewCache.finishLayout;
    this.shareTextLayout = viewCache.shareTextLayout;
    this.fullscreenShare = viewCache.fullscreenShare;
    this.fullscreenMore = viewCache.fullscreenMore;
    this.finishReplay = viewCache.finishReplay;
    this.finishShareDetailLayout = viewCache.finishShareDetailLayout;
    this.followText = viewCache.followText;
    this.followPgcLayout = viewCache.followPgcLayout;
    this.followPgcText = viewCache.followPgcText;
    this.followPgcAvatar = viewCache.followPgcAvatar;
  }
  
  @Override
  public void setAdGoDetailVisible(boolean visible)
  {
    this.adGoDetail.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  // Colours and the play and fullscreen icons come from ThemeResources for the chosen mode. The
  // previous, next, share, more, related-close and back icons are set to the same resources in
  // both modes.
  @Override
  public void setNightMode(boolean isNightMode)
  {
    this.isNightMode = isNightMode;
    this.titleText.setTextColor(this.context.getResources().getColor(ThemeResources.resolveResource(R.color.white, isNightMode)));
    this.playTimeText.setTextColor(this.context.getResources().getColor(ThemeResources.resolveResource(R.color.white, isNightMode)));
    this.leftTimeText.setTextColor(this.context.getResources().getColor(ThemeResources.resolveResource(R.color.white, isNightMode)));
    this.playBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_play, isNightMode));
    this.playPreBtn.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_skip_previous_white));
    this.playNextBtn.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_skip_next_white));
    this.fullScreenBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_fullscreen, isNightMode));
    this.retryDesc.setTextColor(this.context.getResources().getColor(ThemeResources.resolveResource(R.color.video_time_color, isNightMode)));
    this.followShareBtn.setDrawableLeft(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_share_white), false);
    this.backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_back, 0, 0, 0);
    this.moreBtn.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_more_vert));
    this.relatedCloseBtn.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_close_white_50));
    this.backBtn.setImageResource(R.drawable.video_back);
    this.closeBtn.setImageResource(ThemeResources.resolveResource(R.drawable.close_move_detail, isNightMode));
  }
  
  @Override
  public void setPlayerCallback(PlaybackControl playerCallback)
  {
    this.playerCallback = playerCallback;
  }
  
  // The guard in front of every gesture, surface and screen-click call into the player. It logs an
  // error when no callback has been set yet.
  boolean hasCallback()
  {
    if (this.playerCallback == null)
    {
      Logger.e(TAG, "callback is null");
      return false;
    }
    return true;
  }
  
  // Wires every control listener and press effect. init is true only from the constructor, where
  // the clarity toast is hidden and the edit block is disabled once.
  public void initControls(boolean init)
  {
    setNoSoundTipVisible(false);
    this.containerView.setOnTouchListener(this.touchListener);
    this.backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_back, 0, 0, 0);
    this.toolBar.setClickable(true);
    // The close button shows only outside detail mode, and only when hideCloseBtn is absent.
    this.closeBtn.setVisibility((!this.isDetailMode) && (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.hideCloseBtn)) ? View.VISIBLE : View.GONE);
    this.closeBtn.setOnClickListener(new HideAndDismissClickListener(this));
    // Back and more are hidden in detail mode unless alwaysShowBackBtn is set. The hideBackBtn
    // check that follows overrides both cases.
    this.backText.setVisibility((this.isDetailMode) && (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.alwaysShowBackBtn)) ? View.GONE : View.VISIBLE);
    this.moreBtn.setVisibility((this.isDetailMode) && (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.alwaysShowBackBtn)) ? View.GONE : View.VISIBLE);
    if (this.ctrlFlags.contains(IMediaLayout.CtrlFlag.hideBackBtn))
    {
      this.backText.setVisibility(View.GONE);
      this.moreBtn.setVisibility(View.GONE);
    }
    this.backText.setOnClickListener(new OptionClickListener(this));
    this.moreBtn.setOnClickListener(new ReloadClickListener(this));
    this.backBtn.setOnClickListener(new VideoActionClickListener(this));
    this.backBtn.getViewTreeObserver().addOnGlobalLayoutListener(new VideoTouchDelegateLayoutListener(this));
    this.playBtn.setOnClickListener(new VideoPlayClickListener(this));
    this.retryLayout.setOnClickListener(new VideoPauseClickListener(this));
    PressEffectUtils.setPressAlphaEffect(this.retryText);
    this.adGoDetail.setOnClickListener(new VideoStopClickListener(this));
    this.fullScreenBtn.setOnClickListener(new VideoFullscreenClickListener(this));
    this.danmakuSwitch.setOnCheckedChangeListener(new DanmakuSwitchListener(this));
    this.followReplayBtn.setOnClickListener(new DismissClickListener(this));
    this.followShareBtn.setOnClickListener(new ContinueClickListener(this));
    this.trafficContinueBtn.setOnClickListener(new ResumeClickListener(this));
    this.relatedLayout.setOnClickListener(new ItemClickListener(this));
    this.relatedCloseBtn.setOnClickListener(new CancelCountDownClickListener(this));
    this.clarityButton.getViewTreeObserver().addOnGlobalLayoutListener(new ClaritySelectorLayoutListener(this));
    this.clarityButton.setOnClickListener(new ClarityToggleClickListener(this));
    this.progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
    this.soundBtn.setOnClickListener(new ToggleClickListener(this));
    this.fullscreenShare.setOnClickListener(new ShareButtonClickListener(this));
    this.fullscreenMore.setOnClickListener(new MoreButtonClickListener(this));
    this.finishReplay.setOnClickListener(new ReplayClickListener(this));
    this.finishLayout.setChannelShareClick(this.channelShareListener);
    // The press animation and click listener go on the follow view that isUgcStyle picks, the same
    // choice setFollowVisibility and hideToolBar make.
    UIUtils.setPressAlphaAnimation(true, this.isUgcStyle ? this.followPgcLayout : this.followText, new AlphaUpdateListener(this));
    (this.isUgcStyle ? this.followPgcLayout : this.followText).setOnClickListener(new RetryPlayClickListener(this));
    PressEffectUtils.setPressAlphaEffect(this.playBtn);
    PressEffectUtils.setPressAlphaEffect(this.playPreBtn);
    PressEffectUtils.setPressAlphaEffect(this.playNextBtn);
    PressEffectUtils.setPressAlphaEffect(this.followReplayBtn);
    PressEffectUtils.setPressAlphaEffect(this.followShareBtn);
    PressEffectUtils.setPressAlphaEffect(this.backBtn);
    PressEffectUtils.setPressAlphaEffect(this.fullScreenBtn);
    PressEffectUtils.setPressAlphaEffect(this.backText);
    PressEffectUtils.setPressAlphaEffect(this.moreBtn);
    PressEffectUtils.setPressAlphaEffect(this.soundBtn);
    PressEffectUtils.setPressAlphaEffect(this.fullscreenShare);
    PressEffectUtils.setPressAlphaEffect(this.fullscreenMore);
    PressEffectUtils.setPressAlphaEffect(this.finishReplay);
    applyProgressTint();
    // Below Lollipop the seek bar takes a drawable thumb with zero offset, because
    // setThumbTintList exists only from Lollipop.
    if (!DeviceUtils.isAtLeastLollipop())
    {
      this.progressSeekBar.setThumb(this.context.getResources().getDrawable(R.drawable.seek_thumb));
      this.progressSeekBar.setThumbOffset(0);
    }
    else
    {
      this.progressSeekBar.setThumbTintList(ColorStateList.valueOf(this.context.getResources().getColor(R.color.material_white)));
    }
    this.fullscreenShare.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_share_white));
    this.fullscreenMore.setImageDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_more_vert));
    // One-time setup from the constructor. updateConfig skips it.
    if (init)
    {
      this.clarityToast.setVisibility(View.GONE);
      this.danmuEditBlock.setEnabled(false);
      if ((this.containerView instanceof RelativeLayoutCompat)) {
        ((RelativeLayoutCompat)this.containerView).setWindowFlagListener(new WindowFlagListener(this));
      }
    }
  }
  
  // Builds a drawable for the loading spinner and tints it white for both indeterminate and
  // determinate use. Nothing changes when the spinner is missing or no drawable can be built.
  private void applyProgressTint()
  {
    if (this.loadingProgress != null)
    {
      Drawable drawable = ViewUtils.createProgressDrawable(this.context, this.loadingProgress);
      if (drawable != null)
      {
        DrawableCompat.setTint(drawable, this.context.getResources().getColor(R.color.white));
        this.loadingProgress.setIndeterminateDrawable(drawable);
        this.loadingProgress.setProgressDrawable(drawable);
      }
    }
  }
  
  // A 100 ms shrink from 1.0 to 0.8, then a 200 ms fade from 1.0 to 0. The shrink's listener
  // receives both animators, so it is the one that ties them together.
  void startClickFeedbackAnimation()
  {
    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(200L);
    fadeAnimator.addUpdateListener(new AlphaUpdateListener(this));
    fadeAnimator.addListener(new FadeOutAnimatorListener(this));
    ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1.0F, 0.8F);
    shrinkAnimator.addUpdateListener(new ScaleUpdateListener(this));
    shrinkAnimator.addListener(new FollowAnimationEndListener(this, shrinkAnimator, fadeAnimator));
    shrinkAnimator.setDuration(100L);
    // Starting is posted to the main handler, so the animators run on the main thread even when
    // this is called from elsewhere.
    AppContext.getMainHandler().post(new StartAnimationRunnable(this, shrinkAnimator));
  }
  
  // Refreshes the fullscreen status row and share buttons, then re-enables tool bar toggling.
  void updateStatusInfo()
  {
    // Registered once and kept until releaseMediaPlayer. The battery broadcast is sticky, so the
    // receiver gets the current level right after registering.
    if (this.batteryReceiver == null)
    {
      this.batteryReceiver = new BatteryReceiver();
      IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
      this.context.registerReceiver(this.batteryReceiver, filter);
    }
    // The clock and battery icon show only in fullscreen with the status setting on. Otherwise the
    // clock text is emptied and the icon hidden.
    if ((isFullScreen()) && (AppData.getInstance().isShowFullscreenStatus()))
    {
      // The time is read once here and does not tick on its own. It updates only when this method
      // or enterFullScreen runs again.
      String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
      Logger.d(TAG, time);
      this.currentTimeView.setText(time);
      this.batteryIcon.setVisibility(View.VISIBLE);
    }
    else
    {
      this.currentTimeView.setText("");
      this.batteryIcon.setVisibility(View.GONE);
    }
    if ((isFullScreen()) && (AppData.getInstance().isFullscreenShareEnabled()) && (!this.hideFinishShare))
    {
      UIUtils.setViewVisibility(this.fullscreenShare, View.VISIBLE);
      UIUtils.setViewVisibility(this.fullscreenMore, View.VISIBLE);
    }
    else
    {
      UIUtils.setViewVisibility(this.fullscreenShare, View.GONE);
      UIUtils.setViewVisibility(this.fullscreenMore, View.GONE);
    }
    // Re-enabled on every refresh.
    this.toolBarToggleEnabled = true;
  }
  
  // Taps on the player. While toggling is enabled and progress is not hidden, a visible bar is
  // dismissed at once. Showing is left to the player.
  void toggleToolBar(View view)
  {
    if ((this.toolBarToggleEnabled) && (!this.progressHidden))
    {
      boolean show;
      // Visible bar: hide it and the title, and pass show=false to the player.
      if (this.toolBar.getVisibility() == View.VISIBLE)
      {
        dismissToolBar();
        setTitleVisible(false);
        show = false;
      }
      else
      {
        // Hidden bar: only the title is set here, shown in detail mode outside fullscreen, and the
        // player gets show=true. The last argument tells the player whether the loading or retry
        // overlay is hidden.
        setTitleVisible((this.isDetailMode) && (!this.isFullscreen));
        show = true;
      }
      if (hasCallback()) {
        this.playerCallback.handleScreenClick(this, view, show, this.loadingRetryLayout.getVisibility() != View.VISIBLE);
      }
    }
  }
  
  // Horizontal drag seeking works only in fullscreen. The two false flags mean the drag is still
  // moving and is not a fling.
  void onDragMove(float distance, int progress)
  {
    if ((this.isFullscreen) && (hasCallback())) {
      this.playerCallback.handleSeekGesture(distance, progress, false, false);
    }
  }
  
  // The drag ended: finished is true and fling is false.
  void onDragRelease(float distance, int progress)
  {
    if ((this.isFullscreen) && (hasCallback())) {
      this.playerCallback.handleSeekGesture(distance, progress, true, false);
    }
  }
  
  // A fling seeks with zero distance, as finished and as a fling. It marks clarityPending, which
  // changes what dismissDurationDialog reports.
  void onFlingStart(int progress)
  {
    if ((this.isFullscreen) && (hasCallback()))
    {
      // After this point every later dismissDurationDialog returns false.
      this.clarityPending = true;
      this.playerCallback.handleSeekGesture(0.0F, progress, true, true);
    }
  }
  
  // Volume drag in fullscreen. true means still scrolling, and the dialog's current progress goes
  // with it.
  void onVolumeScroll(float distance)
  {
    if ((this.isFullscreen) && (hasCallback())) {
      this.playerCallback.handleVolumeGesture(distance, true, getVolumeProgress());
    }
  }
  
  void onVolumeScrollEnd(float distance)
  {
    if ((this.isFullscreen) && (hasCallback())) {
      this.playerCallback.handleVolumeGesture(distance, false, getVolumeProgress());
    }
  }
  
  // -1 until the volume dialog has been built, which tells the player there is no shown value yet.
  private int getVolumeProgress()
  {
    if (this.volumeProgress != null) {
      return this.volumeProgress.getProgress();
    }
    return -1;
  }
  
  // Shows the floating volume box, building it when needed. Returns true only when this call made
  // it visible. A null context does nothing and returns false.
  @Override
  public boolean showVolumeDialog(Context context, int volume)
  {
    boolean shown = false;
    // Without a context nothing is built, and a later call with a context still builds the dialog.
    if (context != null)
    {
      // Rebuilt after fullscreen changes or clearDialogs, so the dialog belongs to the context
      // passed now.
      if ((this.volumeDialog == null) || (this.rebuildVolumeDialog))
      {
        this.rebuildVolumeDialog = false;
        View view = LayoutInflater.from(context).inflate(R.layout.video_volume_dialog, null);
        this.volumeProgress = ((ProgressBar)view.findViewById(R.id.volume_progressbar));
        this.volumeTip = ((ImageView)view.findViewById(R.id.volume_image_tip));
        this.volumePercent = ((TextView)view.findViewById(R.id.volume_percent));
        this.volumeDialog = new SafeDialog(context, R.style.volume_dialog);
        this.volumeDialog.setContentView(view);
        // The window flags stop the dialog from taking focus or touches, so the finger that is
        // changing the volume keeps driving the gesture on the player beneath.
        if (this.volumeDialog.getWindow() != null)
        {
          this.volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
          this.volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
          this.volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          this.volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          WindowManager.LayoutParams attributes = this.volumeDialog.getWindow().getAttributes();
          attributes.gravity = Gravity.CENTER;
          this.volumeDialog.getWindow().setAttributes(attributes);
        }
      }
      if (this.volumeProgress != null) {
        this.volumeProgress.setProgress(volume);
      }
      if (this.volumeTip != null) {
        // The icon uses the raw value: anything above 0 shows volume-up, 0 or less shows
        // volume-off.
        if (volume > 0) {
          this.volumeTip.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_volume_up_white_48));
        } else {
          this.volumeTip.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_volume_off_white_48));
        }
      }
      // The text is clamped to 0..100, so 130 shows "100%" and -5 shows "0%".
      if (this.volumePercent != null)
      {
        if (volume < 0) {
          volume = 0;
        } else if (volume > 100) {
          volume = 100;
        }
        this.volumePercent.setText(volume + VOLUME_FORMAT);
      }
      // Already showing gives false. A failure while showing, for example after the window is
      // gone, is swallowed and also gives false.
      try
      {
        if (!this.volumeDialog.isShowing())
        {
          this.volumeDialog.show();
          shown = true;
        }
      }
      catch (Exception e) {}
    }
    return shown;
  }
  
  // Schedules the standard 2000 ms auto-hide.
  @Override
  public void showToolBarDefault()
  {
    showToolBarDelayed(TOOLBAR_HIDE_SYSU_DEFAULT);
  }
  
  // Schedules the tool bar to hide after delay milliseconds. Despite the name, it shows nothing.
  @Override
  public void showToolBarDelayed(long delay)
  {
    logState("sendDismissToolBarMsg");
    // Removing the pending message restarts the timer: two calls 500 ms apart with 2000 ms hide
    // the bar 2000 ms after the second call.
    this.messageHandler.removeMessages(MSG_DISMISS_TOOLBAR);
    Message message = this.messageHandler.obtainMessage(MSG_DISMISS_TOOLBAR);
    this.messageHandler.sendMessageDelayed(message, delay);
  }
  
  // Marks the tool bar as allowed, then starts the default hide timer.
  @Override
  public void autoHideControls()
  {
    markToolBarShown();
    showToolBarDefault();
  }
  
  @Override
  public void autoHideControlsDelayed(long delay)
  {
    markToolBarShown();
    showToolBarDelayed(delay);
  }
  
  @Override
  public void cancelToolBarHide()
  {
    this.messageHandler.removeMessages(MSG_DISMISS_TOOLBAR);
  }
  
  // Returns the surface size that fits the video aspect inside a bounding box, or null when the
  // aspect or the width is unknown. In fullscreen the screen width and height, captured upright at
  // construction, are swapped for the turned (landscape) screen, and kept for a portrait video's
  // upright fullscreen.
  private Pair<Integer, Integer> getScreenByOrientation(boolean force, int width, int height)
  {
    int maxWidth;
    int maxHeight;
    if (isFullScreen())
    {
      if (isPlayerFullScreen())
      {
        maxWidth = this.screenWidth;
        maxHeight = this.screenHeight;
      }
      else
      {
        maxWidth = this.screenHeight;
        maxHeight = this.screenWidth;
      }
    }
    else
    {
      maxHeight = height;
      maxWidth = width;
    }
    // Both aspect values must be known. Otherwise the caller leaves the surface size unchanged.
    if ((this.videoAspectHeight <= 0) || (this.videoAspectWidth <= 0)) {
      return null;
    }
    if (maxWidth <= 0) {
      return null;
    }
    // An inline feed player without fixedSize is capped at the container's maximum height resource
    // instead of the given height.
    if ((!isDetailModeEnabled()) && (!isFullScreen()) && (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.fixedSize))) {
      maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.video_container_maxheight);
    }
    // Fits to width first. In a 1080-wide box a 16:9 video needs 1080 / 16 * 9 = 607. If the cap
    // is 500, the width becomes 500 / 9 * 16 = 888 and the height 500.
    int scaledHeight = (int)(maxWidth * 1.0F / this.videoAspectWidth * this.videoAspectHeight);
    if (scaledHeight > maxHeight) {
      maxWidth = (int)(maxHeight * 1.0F / this.videoAspectHeight * this.videoAspectWidth);
    } else {
      maxHeight = scaledHeight;
    }
    // Only when forced or in fullscreen is the fitted size returned. Otherwise the box size passed
    // in comes back unchanged, and the call only checks that the aspect and width are known.
    if ((force) || (isFullScreen()))
    {
      height = maxHeight;
      width = maxWidth;
    }
    return Pair.create(width, height);
  }
  
  // Sizes the surface view to fit the video aspect. A null result from getScreenByOrientation
  // leaves the layout params untouched.
  @Override
  public void updateSurfaceSize(boolean force)
  {
    logState("setPlayerSurfaceViewSize: " + force);
    Pair<Integer, Integer> size;
    // In fullscreen the screen size is passed, though getScreenByOrientation picks the screen
    // values itself there. Inline, the recorded container size is the box.
    if (isFullScreen()) {
      size = getScreenByOrientation(force, this.screenWidth, this.screenHeight);
    } else {
      size = getScreenByOrientation(force, getContainerWidth(), getContainerHeight());
    }
    ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
    if (size != null)
    {
      layoutParams.width = size.first;
      layoutParams.height = size.second;
      this.surfaceView.setLayoutParams(layoutParams);
    }
  }
  
  // The player's upright fullscreen of a portrait video (its landscape mode), where the screen does
  // not turn.
  boolean isPlayerFullScreen()
  {
    return (hasCallback()) && (this.playerCallback.isLandscape());
  }
  
  // Animates the surface between its inline size and its fullscreen size. It runs only in the
  // upright fullscreen (the screen does not turn), and the animation starts from the view's
  // current on-screen size and offset.
  private void adjustSurfaceLayout(boolean enter)
  {
    if (!isPlayerFullScreen()) {
      return;
    }
    // Cached after the first positive read. The exit animation offsets by it.
    if (this.statusBarHeight <= 0) {
      this.statusBarHeight = UIUtils.getStatusBarHeight(this.context);
    }
    // Any running resize is ended first, so its end listener finishes before the new start and
    // target are measured.
    cancelSizeAnimation();
    Pair<Integer, Integer> size;
    // Entering fits to the screen. Exiting fits to the inline size saved in layoutWidth and
    // layoutHeight. Both are forced, so the fitted size is returned.
    if (enter) {
      size = getScreenByOrientation(true, this.screenWidth, this.screenHeight);
    } else {
      size = getScreenByOrientation(true, this.layoutWidth, this.layoutHeight);
    }
    View view = this.surfaceView;
    int width = view.getWidth();
    int height = view.getHeight();
    // Without a fitted size the target is the current size, and both scales become 1.
    int targetWidth = size == null ? width : size.first;
    int targetHeight = size == null ? height : size.second;
    // Scale from the current to the target size. A 338x600 inline surface going to 1080x1920
    // scales by about 3.2 on both axes.
    float scaleX = (float)targetWidth / width;
    float scaleY = (float)targetHeight / height;
    float screenHeightF = this.screenHeight;
    // Entering starts the view where it sits now on screen and stores the centred offset that the
    // exit will start from.
    if (enter)
    {
      Rect rect = new Rect();
      view.getGlobalVisibleRect(rect);
      // The visible rectangle's bottom minus the view height gives the view's current top in
      // window coordinates.
      this.startTranslationY = (rect.bottom - height);
      this.centerTranslationY = ((screenHeightF - targetHeight) / 2.0F);
      view.setTranslationY(this.startTranslationY);
    }
    else
    {
      // Exiting clears the container background and starts from the centred offset less the status
      // bar, matching where the surface stood in fullscreen.
      this.containerView.setBackgroundColor(0);
      view.setTranslationY(this.centerTranslationY - this.statusBarHeight);
    }
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if ((layoutParams instanceof RelativeLayout.LayoutParams))
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutParams;
      // CENTER_IN_PARENT is dropped and only CENTER_HORIZONTAL is kept, so the animated
      // translationY controls the vertical position. removeRule exists only from API 17; older
      // releases clear the rule by setting its anchor to 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
      } else {
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
      }
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      view.setLayoutParams(params);
    }
    // The tool bar is hidden so the controls do not overlap the surface while it resizes.
    dismissToolBar();
    // Runs from 0 to 1 over 300 ms. The update listener gets the scales and start size, and the
    // end listener gets the target size and the direction.
    this.sizeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    this.sizeAnimator.setDuration(300L);
    this.sizeAnimator.addUpdateListener(new LayoutSizeUpdateListener(this, enter, view, scaleX, width, scaleY, height));
    this.sizeAnimator.addListener(new RestoreLayoutAnimatorListener(this, view, targetWidth, targetHeight, enter));
    this.sizeAnimator.start();
  }
  
  // Fullscreen container: no left or top margin, and MATCH_PARENT on both sides. enterFullScreen
  // checks that the params are MarginLayoutParams before calling this.
  void resetMarginsForFullScreen()
  {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.containerView.getLayoutParams();
    layoutParams.topMargin = 0;
    layoutParams.leftMargin = 0;
    setContainerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }
  
  // Restores the margins and size saved by enterFullScreen. A saved MATCH_PARENT or WRAP_CONTENT
  // passes through setContainerLayoutParams as it is.
  void restoreMargins()
  {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.containerView.getLayoutParams();
    layoutParams.leftMargin = this.savedLeftMargin;
    layoutParams.topMargin = this.savedTopMargin;
    setContainerLayoutParams(this.layoutWidth, this.layoutHeight);
  }
  
  // Records the inline size. The restore size adds the edit block's current height, so a 600 px
  // player with a visible 120 px block restores to 720.
  @Override
  public void setLayoutSize(int width, int height)
  {
    this.containerWidth = width;
    this.containerHeight = height;
    // getMarginTop is always 0, so the width is stored unchanged.
    this.layoutWidth = addMarginTop(width);
    this.layoutHeight = addDanmuHeight(height);
  }
  
  // Puts back the parent's "below" rule and margins that enterFullScreen cleared. It does nothing
  // unless exitFullScreen has stored the parent in savedLayout.
  void restoreRelatedLayout()
  {
    if (this.savedLayout != null)
    {
      ViewGroup.LayoutParams layoutParams = this.savedLayout.getLayoutParams();
      if ((layoutParams instanceof RelativeLayout.LayoutParams))
      {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutParams;
        // The anchor saved at entry, or 0 when the parent had no rule or the rules array was
        // empty.
        params.addRule(RelativeLayout.BELOW, this.savedAnchorId);
        this.savedLayout.setLayoutParams(params);
      }
      // The margins go back only for margin-capable params, the same condition under which
      // enterFullScreen saved them.
      if ((layoutParams instanceof ViewGroup.MarginLayoutParams)) {
        UIUtils.updateLayoutMargin(this.savedLayout, this.savedMargins.left, this.savedMargins.top, this.savedMargins.right, this.savedMargins.bottom);
      }
      // Cleared so the restore runs once per exit, whether exitFullScreen or the animation's end
      // calls it first.
      this.savedLayout = null;
    }
  }
  
  @Override
  public boolean isSizeAnimating()
  {
    return (this.sizeAnimator != null) && (this.sizeAnimator.isRunning());
  }
  
  // end() jumps to the last frame and runs the end listeners, so the layout reaches its target
  // before a new change begins.
  private void cancelSizeAnimation()
  {
    if (this.sizeAnimator != null)
    {
      if (this.sizeAnimator.isRunning()) {
        this.sizeAnimator.end();
      }
      this.sizeAnimator = null;
    }
  }
  
  @Override
  public View getSurfaceView()
  {
    return this.surfaceView;
  }
  
  // The container is made visible whatever visibility is requested. Only the surface itself takes
  // the given value.
  @Override
  public void setSurfaceVisibility(int visibility)
  {
    logState("setSurfaceViewVisible: " + visibility);
    // Without this, hiding the surface through setVisibilityState could leave the whole container
    // hidden when playback resumes.
    this.containerView.setVisibility(View.VISIBLE);
    if (this.surfaceView != null) {
      this.surfaceView.setVisibility(visibility);
    }
  }
  
  // Sets the inline container size and applies it together with the edit block's height.
  @Override
  public void setVideoContainerSize(int width, int height)
  {
    logState("setVideoContainerSize width: " + width + "; height: " + height);
    // -1 stands for the full display width.
    if (width == -1) {
      width = this.context.getResources().getDisplayMetrics().widthPixels;
    }
    // A width of 0 or below (other than -1) ignores the call, keeping the previous size.
    if (width > 0)
    {
      this.containerWidth = width;
      // An inline feed player without fixedSize derives its height from the aspect. Otherwise the
      // given height is used. A 0 result from an unknown aspect leaves the height param unchanged.
      if ((!isDetailModeEnabled()) && (!isFullScreen()) && (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.fixedSize))) {
        this.containerHeight = computeContainerHeight(width);
      } else {
        this.containerHeight = height;
      }
      setContainerLayoutParams(addMarginTop(getContainerWidth()), addDanmuHeight(getContainerHeight()));
    }
  }
  
  // Sets the play button to a themed resource and hides the completion cover. When progress is
  // hidden, the cover image and controls are hidden too.
  public void setPlayIconResource(int resId)
  {
    logState("setPlayIcon");
    if (this.progressHidden)
    {
      UIUtils.setViewVisibility(this.coverImage, View.GONE);
      setControlsVisible(false);
    }
    UIUtils.setViewVisibility(this.coverLayout, View.GONE);
    if (this.playBtn != null) {
      this.playBtn.setImageResource(ThemeResources.resolveResource(resId, this.isNightMode));
    }
  }
  
  // play=true shows the play icon and false the pause icon. The cover layout is hidden either way,
  // as in setPlayIconResource.
  @Override
  public void setPlayIcon(boolean play)
  {
    logState("setPlayIcon");
    if (this.progressHidden)
    {
      UIUtils.setViewVisibility(this.coverImage, View.GONE);
      setControlsVisible(false);
    }
    UIUtils.setViewVisibility(this.coverLayout, View.GONE);
    if (this.playBtn != null) {
      if (play) {
        this.playBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_play, this.isNightMode));
      } else {
        this.playBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_pause, this.isNightMode));
      }
    }
  }
  
  @Override
  public void setTitle(String title)
  {
    if (this.titleText != null) {
      this.titleText.setText(title);
    }
    if (this.topTitleText != null) {
      this.topTitleText.setText(title);
    }
  }
  
  @Override
  public int getContainerHeight()
  {
    return this.containerHeight;
  }
  
  private int getContainerWidth()
  {
    return this.containerWidth;
  }
  
  // Counts the edit block only while it is enabled and visible. Otherwise it returns 0, so
  // containers are not grown for a hidden block.
  @Override
  public int getDanmuEditHeight()
  {
    if ((this.danmuEditBlock != null) && (this.danmuEditBlock.isEnabled()) && (UIUtils.isViewVisible(this.danmuEditBlock))) {
      return com.ss.android.article.base.utils.ViewUtils.getLayoutHeight(this.danmuEditBlock);
    }
    return 0;
  }
  
  // Always 0, so addMarginTop returns its argument unchanged.
  private int getMarginTop()
  {
    return 0;
  }
  
  // Brings up the completion layer: the cover layout shows, the related item and the cover image
  // are hidden, and keep-screen-on is released.
  @Override
  public void resetViewState()
  {
    setControlsVisible(false);
    UIUtils.setViewVisibility(this.coverLayout, View.VISIBLE);
    UIUtils.setViewVisibility(this.relatedLayout, View.GONE);
    UIUtils.setViewVisibility(this.coverImage, View.GONE);
    if (this.surfaceView != null) {
      this.surfaceView.setKeepScreenOn(false);
    }
    ViewCompat.setTranslationY(this.finishInfoSrLayout, 0.0F);
    if (this.relatedLayout != null) {
      this.relatedLayout.setTag(null);
    }
    // In fullscreen the top bar and the edit block come back with the completion layer.
    if (this.isFullscreen)
    {
      UIUtils.setViewVisibility(this.topLayout, View.VISIBLE);
      setDanmuEditVisible(true);
    }
    // A setting chooses between the share detail layout and the replay and share row.
    if (AppData.getInstance().isFinishShareDetailEnabled())
    {
      UIUtils.setViewVisibility(this.finishShareDetailLayout, View.VISIBLE);
      UIUtils.setViewVisibility(this.finishInfoSrLayout, View.GONE);
    }
    else
    {
      UIUtils.setViewVisibility(this.finishShareDetailLayout, View.GONE);
      UIUtils.setViewVisibility(this.finishInfoSrLayout, View.VISIBLE);
      UIUtils.updateLayoutMargin((View)this.followReplayBtn.getParent(), -3, this.isDetailMode ? ViewUtils.dpToPx(18.0F) : 0, -3, -3);
    }
  }
  
  // Clears the completion and related layers and drops the dialog references, so both dialogs are
  // rebuilt on their next show.
  @Override
  public void reset()
  {
    setControlsVisible(false);
    UIUtils.setViewVisibility(this.coverLayout, View.GONE);
    UIUtils.setViewVisibility(this.relatedLayout, View.GONE);
    if (this.relatedLayout != null) {
      this.relatedLayout.setTag(null);
    }
    ViewCompat.setTranslationY(this.finishInfoSrLayout, 0.0F);
    clearDialogs();
  }
  
  private void setContainerLayoutParams(int width, int height)
  {
    logState("setContainerLayoutParams width: " + width + "; height: " + height);
    ViewGroup.LayoutParams layoutParams = this.containerView.getLayoutParams();
    // Only MATCH_PARENT, WRAP_CONTENT or a positive size is applied. Zero and other
    // negative values leave that dimension as it was.
    if ((width == ViewGroup.LayoutParams.MATCH_PARENT) || (width == ViewGroup.LayoutParams.WRAP_CONTENT) || (width > 0)) {
      layoutParams.width = width;
    }
    if ((height == ViewGroup.LayoutParams.MATCH_PARENT) || (height == ViewGroup.LayoutParams.WRAP_CONTENT) || (height > 0)) {
      layoutParams.height = height;
    }
    this.containerView.setLayoutParams(layoutParams);
  }
  
  // Adds the edit block's current height, which is 0 while the block is disabled or hidden.
  private int addDanmuHeight(int height)
  {
    return getDanmuEditHeight() + height;
  }
  
  // Showing the sound button also resets it to the muted state and icon.
  @Override
  public void setSoundVisible(boolean visible)
  {
    if (visible) {
      setMuted(true);
    }
    UIUtils.setViewVisibility(this.soundBtn, visible ? View.VISIBLE : View.GONE);
  }
  
  // isMuted changes only when the sound button exists. Otherwise the call is ignored.
  void setMuted(boolean muted)
  {
    if (this.soundBtn != null)
    {
      this.isMuted = muted;
      if (!muted) {
        this.soundBtn.setBackgroundDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_volume_up_white_24));
      } else {
        this.soundBtn.setBackgroundDrawable(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_volume_off_white_24));
      }
    }
  }
  
  private int addMarginTop(int width)
  {
    return getMarginTop() + width;
  }
  
  // Height scaled to the video aspect ratio, clamped between the min and max container heights.
  private int computeContainerHeight(int width)
  {
    // Without a known aspect it returns 0, which setContainerLayoutParams treats as "leave the
    // height as it is".
    if ((this.videoAspectWidth <= 0) || (this.videoAspectHeight <= 0)) {
      return 0;
    }
    int maxHeight = this.context.getResources().getDimensionPixelSize(R.dimen.video_container_maxheight);
    int minHeight = this.context.getResources().getDimensionPixelSize(R.dimen.video_container_minheight);
    // For 1080 px at 16:9 this gives 607, then the min and max resources clamp it.
    int height = (int)(width * 1.0F / this.videoAspectWidth * this.videoAspectHeight);
    if (height > maxHeight) {
      return maxHeight;
    }
    if (height < minHeight) {
      return minHeight;
    }
    return height;
  }
  
  @Override
  public void setVideoAspect(int width, int height)
  {
    this.videoAspectWidth = width;
    this.videoAspectHeight = height;
  }
  
  // Moves both progress bars, but only while the tool bar is hidden. With the bar up, the thin
  // bottom bar is hidden and this call skips the update.
  @Override
  public void setProgress(int progress)
  {
    // progressHidden keeps the bottom bar hidden and skips the update as well.
    if (this.progressHidden)
    {
      UIUtils.setViewVisibility(this.bottomProgress, View.GONE);
    }
    else if ((this.toolBar != null) && (this.toolBar.getVisibility() == View.VISIBLE))
    {
      UIUtils.setViewVisibility(this.bottomProgress, View.GONE);
    }
    else
    {
      UIUtils.setViewVisibility(this.bottomProgress, View.VISIBLE);
      this.progressSeekBar.setProgress(progress);
      this.bottomProgress.setProgress(progress);
    }
  }
  
  // Zeroes both bars' played and buffered parts and both time labels, whatever the tool bar state.
  @Override
  public void resetProgress()
  {
    this.progressSeekBar.setProgress(0);
    this.progressSeekBar.setSecondaryProgress(0);
    this.bottomProgress.setProgress(0);
    this.bottomProgress.setSecondaryProgress(0);
    this.leftTimeText.setText("00:00");
    this.playTimeText.setText("00:00");
  }

  @Override
  public void setProgressHidden(boolean progressHidden)
  {
    this.progressHidden = progressHidden;
  }
  
  @Override
  public void setSecondaryProgress(int progress)
  {
    if (this.progressHidden)
    {
      UIUtils.setViewVisibility(this.bottomProgress, View.GONE);
    }
    else if ((this.toolBar != null) && (this.toolBar.getVisibility() == View.VISIBLE))
    {
      UIUtils.setViewVisibility(this.bottomProgress, View.GONE);
    }
    else
    {
      UIUtils.setViewVisibility(this.bottomProgress, View.VISIBLE);
      this.progressSeekBar.setSecondaryProgress(progress);
      this.bottomProgress.setSecondaryProgress(progress);
    }
  }
  
  // Unlike setProgress, this moves the seek bar even while the tool bar is up, and it also writes
  // both time labels.
  @Override
  public void setTime(long current, long duration)
  {
    this.leftTimeText.setText(TimeFormatUtils.formatDuration(duration));
    this.playTimeText.setText(TimeFormatUtils.formatDuration(current));
    // 30 s of a 120 s video gives 25.
    int percent = calcProgressPercent(current, duration);
    this.progressSeekBar.setProgress(percent);
  }
  
  @Override
  public void setPlayTime(long current)
  {
    if (this.playTimeText != null) {
      this.playTimeText.setText(TimeFormatUtils.formatDuration(current));
    }
  }
  
  // Moves the container into parent and marks the player shown. setVisibilityState(0) then also
  // sets toolBarPending, because mediaShown is already true.
  @Override
  public void showMediaView(ViewGroup parent)
  {
    logState("showMediaPlayer: " + parent);
    // A view can have only one parent, so it is detached from any earlier one first.
    if (this.containerView.getParent() != null) {
      ((ViewGroup)this.containerView.getParent()).removeView(this.containerView);
    }
    parent.addView(this.containerView);
    // Must come before setVisibilityState(0), which sets toolBarPending only while mediaShown
    // holds.
    this.mediaShown = true;
    setVisibilityState(0);
    this.danmakuView.setVisibility(View.VISIBLE);
    UIUtils.setViewVisibility(this.coverImage, View.GONE);
    UIUtils.setViewVisibility(this.coverLayout, View.GONE);
    setNoSoundTipVisible(false);
  }
  
  // Shows the spinner and hides the retry parts. The tint is reapplied each time.
  @Override
  public void showLoading()
  {
    logState("showLoading");
    this.loadingRetryLayout.setVisibility(View.VISIBLE);
    applyProgressTint();
    this.loadingProgress.setVisibility(View.VISIBLE);
    this.retryLayout.setVisibility(View.GONE);
    this.retryBg.setVisibility(View.GONE);
    // The tool bar is dismissed unless playback has completed, so loading a new video does not
    // leave controls over the spinner.
    if ((this.playerCallback != null) && (!this.playerCallback.isCompleted())) {
      dismissToolBar();
    }
  }
  
  @Override
  public void dismissLoading()
  {
    logState("dismissLoading");
    this.loadingRetryLayout.setVisibility(View.GONE);
    this.loadingProgress.setVisibility(View.GONE);
  }
  
  // Detaches the container from whatever parent holds it. Without a parent it does nothing.
  @Override
  public void removeMediaView()
  {
    logState("removeMediaView");
    if ((this.containerView != null) && (this.containerView.getParent() != null)) {
      ((ViewGroup)this.containerView.getParent()).removeView(this.containerView);
    }
  }
  
  // Moves the container only when parent is a different view.
  @Override
  public void changeMediaView(ViewGroup parent)
  {
    logState("changeMediaView: " + parent);
    if (this.containerView.getParent() != parent)
    {
      removeMediaView();
      if (this.containerView.getParent() == null) {
        // Index 0 puts the player beneath the parent's other children.
        parent.addView(this.containerView, 0);
      }
    }
  }
  
  // Shows the retry button and background instead of the spinner inside the shared overlay.
  @Override
  public void showRetry()
  {
    logState("showRetry");
    this.loadingRetryLayout.setVisibility(View.VISIBLE);
    this.retryLayout.setVisibility(View.VISIBLE);
    this.retryBg.setVisibility(View.VISIBLE);
    this.loadingProgress.setVisibility(View.GONE);
  }
  
  public void dismissRetry()
  {
    logState("dismissRetry");
    this.loadingRetryLayout.setVisibility(View.GONE);
    this.retryLayout.setVisibility(View.GONE);
    this.retryBg.setVisibility(View.GONE);
  }
  
  // Returns the layout to its idle state: progress and time reset, every overlay hidden, the cover
  // image cleared, and the container gone.
  @Override
  public void releaseMediaPlayer()
  {
    logState("releaseMediaPlayer");
    this.progressSeekBar.setProgress(0);
    this.progressSeekBar.setSecondaryProgress(0);
    this.bottomProgress.setProgress(0);
    this.bottomProgress.setSecondaryProgress(0);
    setVisibilityState(8);
    this.surfaceView.setVisibility(View.GONE);
    this.adGoDetail.setVisibility(View.GONE);
    UIUtils.setViewVisibility(this.toolBar, View.GONE);
    UIUtils.setViewVisibility(this.coverLayout, View.GONE);
    UIUtils.setViewVisibility(this.soundBtn, View.GONE);
    this.danmakuView.setVisibility(View.GONE);
    setNoSoundTipVisible(false);
    this.leftTimeText.setText("00:00");
    this.playTimeText.setText("00:00");
    setVisibilityState(8);
    if (this.coverImage != null)
    {
      this.coverImage.setImageDrawable(null);
      UIUtils.setViewVisibility(this.coverImage, View.GONE);
    }
    // In detail mode the container is also detached. Feed players keep theirs attached.
    if ((this.isDetailMode) && (this.containerView.getParent() != null)) {
      ((ViewGroup)this.containerView.getParent()).removeView(this.containerView);
    }
    // Unregistering a receiver that is not registered throws, so the error is swallowed. The field
    // is nulled either way, so updateStatusInfo registers again next time.
    if (this.batteryReceiver != null)
    {
      try
      {
        this.context.unregisterReceiver(this.batteryReceiver);
      }
      catch (Throwable throwable) {}
      this.batteryReceiver = null;
    }
    // If the coordinator finds an item playing in the related layout, its callback is told that
    // item stopped.
    Pair pair = AutoPlayCoordinator.findPlayingItem(this.relatedLayout);
    if ((pair != null) && (pair.second != null)) {
      ((AutoPlayCoordinator.AutoPlayCallback)pair.second).onItemPlayState(this.relatedCloseBtn, (AutoPlayCoordinator.AutoPlayItem)pair.first, false);
    }
    UIUtils.setViewVisibility(this.relatedLayout, View.GONE);
    // Lets the next playback send the previous and next button show events again.
    this.lastButtonShown = false;
    this.nextButtonShown = false;
  }
  
  @Override
  public boolean isFullScreen()
  {
    return this.isFullscreen;
  }
  
  public boolean isDetailModeEnabled()
  {
    return this.isDetailMode;
  }

  // As the bar's own switch decides (DanmakuSwitchListener): switched off, the bar folds away and
  // the player's danmaku switch stands in its place.
  @Override
  public boolean shouldShowTopBar()
  {
    return (this.userService != null) && (this.userService.isDanmakuEnabled());
  }
  
  @Override
  public void setFullscreenButtonVisible(boolean visible)
  {
    UIUtils.setViewVisibility(this.fullScreenBtn, visible ? View.VISIBLE : View.GONE);
  }
  
  @Override
  public void setCoverImage(ImageInfo imageInfo)
  {
    UIUtils.setViewVisibility(this.coverImage, View.VISIBLE);
    ArticleImageUtils.bindImage(this.coverImage, imageInfo);
  }
  
  @Override
  public void hideCoverImage()
  {
    UIUtils.setViewVisibility(this.coverImage, View.GONE);
  }
  
  // The orientation helper that updateOrientation registers tells the device's turns here.
  @Override
  public void onScreenOrientationChanged(int orientation)
  {
    onOrientationChanged(orientation);
  }
  
  // Debounces device turns into MSG_ORITATION_CHANGE. Any reading that should not lead to a turn
  // removes the pending message instead.
  @Override
  public void onOrientationChanged(int orientation)
  {
    // Nothing happens without the auto-rotate setting, or while neither toolBarPending holds nor a
    // related item is playing.
    if ((!AppData.getInstance().isAutoRotateEnabled()) || (!isToolBarAllowed())) {
      return;
    }
    // A portrait video (setLandscapeMode) stays upright: turning the device neither rotates it nor
    // takes it into fullscreen.
    if (this.landscapeMode) {
      this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
      return;
    }
    // An unknown orientation and reverse portrait both cancel any rotation that
    // is still pending instead of scheduling a new one.
    if ((orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) && (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
    {
      // Right after entering fullscreen, a portrait reading is dropped, so a device still held
      // upright does not drop straight back out.
      if ((this.playerCallback != null) && (this.playerCallback.isJustEnteredFullscreen()) && (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
      {
        this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
        return;
      }
      // The reading is compared with the display's current rotation. A match means no turn is
      // needed, and any pending one is cancelled.
      int rotation = getScreenRotation();
      if (orientation == rotation)
      {
        this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
      }
      else if ((this.orientationHelper.isAutoRotateOn()) || (((rotation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) && ((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))))
      {
        // Scheduled only when system auto-rotate is on, or when moving between the two landscapes.
        // With rotation locked, flipping a landscape device still follows. A new reading within
        // 300 ms replaces the earlier one.
        this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
        this.messageHandler.sendMessageDelayed(Message.obtain(this.messageHandler, MSG_ORITATION_CHANGE, orientation, 0), 300L);
      }
    }
    else
    {
      this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
    }
  }
  
  // Maps the display rotation to the matching ActivityInfo screen orientation constant.
  private int getScreenRotation()
  {
    Activity activity = ActivityUtils.findActivity(this.containerView);
    WindowManager windowManager;
    // Without an activity there is no window manager, and the method falls through to
    // SCREEN_ORIENTATION_UNSPECIFIED.
    if (activity != null) {
      windowManager = activity.getWindowManager();
    } else {
      windowManager = null;
    }
    if (windowManager != null) {
      switch (windowManager.getDefaultDisplay().getRotation())
      {
      case Surface.ROTATION_0: 
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      case Surface.ROTATION_90: 
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      case Surface.ROTATION_180: 
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
      case Surface.ROTATION_270: 
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
      default: 
        break;
      }
    }
    // Returned for an unknown rotation too. handleMsg refuses to act on this value.
    return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
  }
  
  // Turns the inline player into fullscreen inside parent: it saves the container and parent
  // geometry, clears the parent's rule and margins, resizes the surface, and shows the fullscreen
  // controls.
  @Override
  public void enterFullScreen(ViewGroup parent, boolean resetPlayIcon, boolean hideFinishShare)
  {
    logState("enterFullScreen: " + parent);
    if (parent == null) {
      return;
    }
    this.hideFinishShare = hideFinishShare;
    this.isFullscreen = true;
    this.rebuildVolumeDialog = true;
    this.rebuildDurationDialog = true;
    if (!(this.containerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
      return;
    }
    // The tool bar is lifted over the edit block when danmaku is on.
    setDanmuLayoutRule(true);
    if (this.playerCallback != null) {
      this.playerCallback.setFullScreen(true);
    }
    // A running resize is ended first, so the margins and size captured next are final values, not
    // mid-animation ones.
    cancelSizeAnimation();
    ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams)this.containerView.getLayoutParams();
    // These four values are what restoreMargins puts back when fullscreen ends.
    this.savedLeftMargin = containerParams.leftMargin;
    this.savedTopMargin = containerParams.topMargin;
    this.layoutWidth = containerParams.width;
    this.layoutHeight = containerParams.height;
    resetMarginsForFullScreen();
    ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
    if ((parentParams instanceof RelativeLayout.LayoutParams))
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)parentParams;
      int[] rules = params.getRules();
      // The parent's "below" rule is saved and then cleared, so that the
      // player can fill the screen. restoreRelatedLayout puts it back when fullscreen ends.
      this.savedAnchorId = (rules.length > 0 ? rules[RelativeLayout.BELOW] : 0);
      params.addRule(RelativeLayout.BELOW, 0);
      parent.setLayoutParams(params);
    }
    // Margins are saved only for margin-capable params, and restoreRelatedLayout restores them on
    // the same condition.
    if ((parentParams instanceof ViewGroup.MarginLayoutParams))
    {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)parentParams;
      this.savedMargins.set(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
      UIUtils.updateLayoutMargin(parent, 0, 0, 0, 0);
    }
    // Fits the surface to the screen, swapped for a turned fullscreen.
    updateSurfaceSize(true);
    if (resetPlayIcon) {
      setPlayIcon(false);
    }
    this.fullScreenBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_fullscreen_exit, this.isNightMode));
    // With the bar already up, the top bar, clock, battery and share buttons appear at once.
    // Otherwise the edit block is hidden until the bar next shows.
    if (this.toolBar.getVisibility() == View.VISIBLE)
    {
      this.topLayout.setVisibility(View.VISIBLE);
      String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
      this.currentTimeView.setText(time);
      this.batteryIcon.setVisibility(View.VISIBLE);
      if (AppData.getInstance().isFullscreenShareEnabled())
      {
        UIUtils.setViewVisibility(this.fullscreenShare, View.VISIBLE);
        UIUtils.setViewVisibility(this.fullscreenMore, View.VISIBLE);
      }
    }
    else
    {
      setDanmuEditVisible(false);
    }
    // A visible related item keeps the top bar visible in fullscreen.
    if (UIUtils.isViewVisible(this.relatedLayout)) {
      UIUtils.setViewVisibility(this.topLayout, View.VISIBLE);
    }
    // Feed players drop close, back and more in fullscreen. Detail players drop only the close
    // button, and only under hideCloseBtn.
    if (!this.isDetailMode)
    {
      this.closeBtn.setVisibility(View.GONE);
      this.backText.setVisibility(View.GONE);
      this.moreBtn.setVisibility(View.GONE);
    }
    else if (this.ctrlFlags.contains(IMediaLayout.CtrlFlag.hideCloseBtn))
    {
      UIUtils.setViewVisibility(this.closeBtn, View.GONE);
    }
    if (this.hideFinishShare)
    {
      UIUtils.setViewVisibility(this.fullscreenShare, View.GONE);
      UIUtils.setViewVisibility(this.fullscreenMore, View.GONE);
    }
    // With clarity switching on, the clarity_show event is logged and the button shown, except for
    // local playback. The event's value is getPlayerId.
    if (AppData.getInstance().isClaritySwitchEnabled())
    {
      if (!this.playerCallback.isLocalPlay())
      {
        try
        {
          JSONObject params = new JSONObject();
          params.put("num", this.clarityCount);
          EventLogger.onEvent(this.context, "video", "clarity_show", getPlayerId(), 0L, params);
        }
        catch (JSONException e) {}
        this.clarityButton.setVisibility(View.VISIBLE);
      }
      else
      {
        this.clarityButton.setVisibility(View.GONE);
      }
    }
    // While loading, clarity and fullscreen buttons are hidden and the left time label takes fixed
    // margins (12 dp left, 16 dp right).
    if ((hasCallback()) && (this.playerCallback.isLoading()))
    {
      this.clarityButton.setVisibility(View.GONE);
      this.fullScreenBtn.setVisibility(View.GONE);
      ViewUtils.setMarginsDp(this.leftTimeText, 12, 0, 16, 0);
    }
    // Runs only for the upright fullscreen. A turned fullscreen returns at once.
    adjustSurfaceLayout(true);
    // Fullscreen spacing: 10 dp between the play, previous and next buttons, and 36 dp padding
    // that enlarges their touch areas.
    int margin = ViewUtils.dpToPx(10.0F);
    int padding = ViewUtils.dpToPx(36.0F);
    UIUtils.updateLayoutMargin(this.playPreBtn, -3, -3, margin, -3);
    UIUtils.updateLayoutMargin(this.playNextBtn, margin, -3, -3, -3);
    this.playBtn.setPadding(padding, padding, padding, padding);
    this.playPreBtn.setPadding(padding, padding, padding, padding);
    this.playNextBtn.setPadding(padding, padding, padding, padding);
    // The follow entry sits 16 dp above the bottom in fullscreen, and exitFullScreen sets 8 dp.
    UIUtils.updateLayoutMargin(this.isUgcStyle ? this.followPgcLayout : this.followText, -3, -3, -3, ViewUtils.dpToPx(16.0F));
  }
  
  // Reverses enterFullScreen. Margins and the parent's rules are restored here unless the
  // fullscreen was upright; otherwise they are left for the animation's end listener.
  @Override
  public void exitFullScreen(ViewGroup parent, boolean resetPlayIcon)
  {
    logState("exitFullScreen: " + parent);
    // Nothing is undone unless the container uses margin params, the same condition
    // enterFullScreen needs before it saves anything.
    if ((this.containerView != null) && ((this.containerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)))
    {
      cancelSizeAnimation();
      // The clarity list closes without animation.
      hideClarityContainer(false);
      this.isFullscreen = false;
      // Stored before the restore, since restoreRelatedLayout reads the parent from here and
      // clears it.
      this.savedLayout = parent;
      if (!isPlayerFullScreen())
      {
        restoreMargins();
        restoreRelatedLayout();
      }
      updateSurfaceSize(true);
      if (resetPlayIcon) {
        setPlayIcon(false);
      }
      this.fullScreenBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_fullscreen, this.isNightMode));
      this.topLayout.setVisibility(View.GONE);
      // A feed player whose tool bar is up gets close, back and more back at once, honouring
      // hideCloseBtn.
      if ((!this.isDetailMode) && (this.toolBar != null) && (this.toolBar.getVisibility() == View.VISIBLE))
      {
        if (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.hideCloseBtn)) {
          this.closeBtn.setVisibility(View.VISIBLE);
        }
        this.backText.setVisibility(View.VISIBLE);
        this.moreBtn.setVisibility(View.VISIBLE);
      }
      // alwaysShowBackBtn keeps back and more visible in every mode.
      if (this.ctrlFlags.contains(IMediaLayout.CtrlFlag.alwaysShowBackBtn))
      {
        this.backText.setVisibility(View.VISIBLE);
        this.moreBtn.setVisibility(View.VISIBLE);
      }
      this.clarityButton.setVisibility(View.GONE);
      // Only the upright fullscreen animates back. Otherwise the restore above has already put the
      // layout in place.
      adjustSurfaceLayout(false);
      Pair pair = AutoPlayCoordinator.findPlayingItem(this.relatedLayout);
      if (pair != null) {
        ((AutoPlayCoordinator.AutoPlayCallback)pair.second).onItemStateChanged(false, (AutoPlayCoordinator.AutoPlayItem)pair.first);
      }
      // The content goes back above the edit block, and updateDanmaku re-evaluates the block with
      // the current danmakuEnabled.
      setDanmuLayoutRule(false);
      updateDanmaku(false, this.danmakuEnabled, false, false);
      if (this.playerCallback != null) {
        this.playerCallback.setFullScreen(false);
      }
      // Padding and spacing return to inline values: no padding, 24 dp between the buttons, and 8
      // dp under the follow entry.
      this.playPreBtn.setPadding(0, 0, 0, 0);
      this.playNextBtn.setPadding(0, 0, 0, 0);
      this.playBtn.setPadding(0, 0, 0, 0);
      int margin = ViewUtils.dpToPx(24.0F);
      UIUtils.updateLayoutMargin(this.playPreBtn, -3, -3, margin, -3);
      UIUtils.updateLayoutMargin(this.playNextBtn, margin, -3, -3, -3);
      UIUtils.updateLayoutMargin(this.isUgcStyle ? this.followPgcLayout : this.followText, -3, -3, -3, ViewUtils.dpToPx(8.0F));
    }
  }
  
  // A zero or negative duration gives 0. Otherwise current over duration in doubles, truncated, so
  // 45000 of 180000 gives 25.
  private int calcProgressPercent(long current, long duration)
  {
    if (duration > 0L) {
      return (int)(current * 1.0D / duration * 100.0D);
    }
    return 0;
  }
  
  // Runs the two delayed messages on the handler's thread.
  @Override
  public void handleMsg(Message message)
  {
    switch (message.what)
    {
    case MSG_DISMISS_TOOLBAR: 
      dismissToolBar();
      break;
    case MSG_ORITATION_CHANGE: 
    {
      int orientation = message.arg1;
      // The conditions are checked again on delivery, because the state can change during the 300
      // ms wait.
      if ((isToolBarAllowed()) && (orientation != getScreenRotation()) && (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED))
      {
        // Sensor portrait only ever leaves fullscreen. Outside fullscreen it does nothing,
        // because the layout is already inline.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
          if ((isFullScreen()) && (hasCallback())) {
            this.playerCallback.exitFullScreen(this, null, true);
          }
          break;
        }
        if (hasCallback())
        {
          // Already in fullscreen, a landscape reading only re-orients the player.
          if (isFullScreen())
          {
            this.playerCallback.applyOrientation(orientation);
            break;
          }
          // Inline, fullscreen is entered only once the player is prepared or a related item is
          // playing.
          if ((!this.playerCallback.isPrepared()) && (!isRelatedShown())) {
            break;
          }
          // The flag is true for reverse landscape, so fullscreen is entered with the matching
          // side of the device facing down.
          this.playerCallback.toggleFullScreen(this, null, orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, true);
        }
      }
      break;
    }
    default: 
      break;
    }
  }
  
  // Shows the controls for the current state. showPlayBtn decides the central buttons, and
  // onlyShowPlayBtn keeps the bar itself hidden.
  @Override
  public void showToolBar(boolean showPlayBtn, boolean onlyShowPlayBtn, boolean isPlaying)
  {
    if (this.playerCallback != null) {
      this.playerCallback.setDanmakuVisible(true);
    }
    // The first load, when the player has not started and the spinner shows, keeps the bar hidden
    // even if asked to show it.
    boolean isFirstShowLoading = (this.playerCallback != null) && (!this.playerCallback.isPlayerStarted()) && (this.loadingProgress.getVisibility() == View.VISIBLE);
    logState("showToolBar showPlayBtn: " + showPlayBtn + "; onlyShowPlayBtn: " + onlyShowPlayBtn + "; isFirstShowLoading: " + isFirstShowLoading);
    setStatusBarVisible(true);
    // The bar shows only when progress is not hidden, more than the play button is requested, and
    // this is not the first load.
    if ((!this.progressHidden) && (!onlyShowPlayBtn) && (!isFirstShowLoading)) {
      this.toolBar.setVisibility(View.VISIBLE);
    } else {
      this.toolBar.setVisibility(View.GONE);
    }
    this.backgroundView.setVisibility(View.VISIBLE);
    this.progressSeekBar.setVisibility(View.VISIBLE);
    // A seek bar without bottom padding gets a posted runnable, which runs after the current
    // layout pass.
    if (this.progressSeekBar.getPaddingBottom() == 0) {
      AppContext.getMainHandler().post(new CenterViewRunnable(this));
    }
    this.toolBarVisible = true;
    // The follow entry gives way while the bar is up. hideToolBar brings it back.
    UIUtils.setViewVisibility(this.isUgcStyle ? this.followPgcLayout : this.followText, View.GONE);
    this.leftTimeText.setVisibility(View.VISIBLE);
    this.playTimeText.setVisibility(View.VISIBLE);
    this.fullScreenBtn.setVisibility(View.VISIBLE);
    // With danmaku on, the count replaces the switch. The count text is rebuilt from the article
    // each time the bar shows.
    ViewUtils.setViewVisibility(this.danmakuSwitch, this.danmakuEnabled ? View.GONE : View.VISIBLE);
    if ((this.danmakuEnabled) && (hasCallback()))
    {
      Article videoArticle = this.playerCallback.getArticle();
      int count = videoArticle != null ? videoArticle.danmakuCount : 0;
      if (this.danmakuCount != null)
      {
        String text = count + this.context.getString(R.string.danmaku_text_dan);
        this.danmakuCount.setText(text);
      }
    }
    ViewUtils.setViewVisibility(this.danmakuCount, this.danmakuEnabled ? View.VISIBLE : View.GONE);
    this.clarityToast.updateMargin(false);
    // While loading, fullscreen, switch and count stay hidden even though the bar may show.
    if ((hasCallback()) && (this.playerCallback.isLoading()))
    {
      this.fullScreenBtn.setVisibility(View.GONE);
      this.danmakuSwitch.setVisibility(View.GONE);
      this.danmakuCount.setVisibility(View.GONE);
    }
    this.bottomProgress.setVisibility(View.GONE);
    // In fullscreen the top bar always joins the tool bar. Inline, it is hidden only for the
    // play-button-only case.
    if (this.isFullscreen) {
      this.topLayout.setVisibility(View.VISIBLE);
    } else if (onlyShowPlayBtn) {
      this.topLayout.setVisibility(View.GONE);
    }
    if (isPlaying) {
      this.playBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_pause, this.isNightMode));
    } else {
      this.playBtn.setImageResource(ThemeResources.resolveResource(R.drawable.material_play, this.isNightMode));
    }
    // The central buttons show only when requested and no loading or retry overlay is up.
    boolean retryShown = UIUtils.isViewVisible(this.loadingRetryLayout);
    setControlsVisible((showPlayBtn) && (!retryShown));
    // Feed players outside fullscreen show close, back and more with the bar, except in the
    // play-button-only case.
    if ((!this.isDetailMode) && (!this.isFullscreen))
    {
      if ((!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.hideCloseBtn)) && (!onlyShowPlayBtn)) {
        this.closeBtn.setVisibility(View.VISIBLE);
      }
      this.backText.setVisibility(onlyShowPlayBtn ? View.GONE : View.VISIBLE);
      this.moreBtn.setVisibility(onlyShowPlayBtn ? View.GONE : View.VISIBLE);
    }
    // In fullscreen the edit block follows danmakuEnabled, unless the overlay is up.
    if ((this.isFullscreen) && (!retryShown)) {
      setDanmuEditVisible(this.danmakuEnabled);
    }
  }
  
  @Override
  public void showToolBarWithFlags(boolean showPlayBtn, boolean isPlaying)
  {
    logState("showToolBar");
    showToolBar(showPlayBtn, false, isPlaying);
  }
  
  // Hides the controls. showProgress picks whether the thin bottom progress stays, and hideBackBtn
  // hides close, back and more whatever the mode.
  @Override
  public void hideToolBar(boolean showProgress, boolean hideBackBtn)
  {
    logState("dismissToolBar showProgress: " + showProgress + "; hideBackBtn: " + hideBackBtn);
    if (this.playerCallback != null) {
      this.playerCallback.setDanmakuVisible(false);
    }
    // With progress hidden, only the bar, bottom progress and clarity list are hidden, and the
    // method returns early. toolBarVisible, the follow entry and the system bars are left as they
    // are.
    if (this.progressHidden)
    {
      this.toolBar.setVisibility(View.GONE);
      this.bottomProgress.setVisibility(View.GONE);
      UIUtils.setViewVisibility(this.clarityContainer, View.GONE);
      return;
    }
    UIUtils.setViewVisibility(this.clarityContainer, View.GONE);
    this.backgroundView.setVisibility(View.GONE);
    this.topLayout.setVisibility(View.GONE);
    this.toolBar.setVisibility(View.GONE);
    this.clarityToast.updateMargin(true);
    // dismissToolBar passes true, so the thin progress takes the bar's place while playing.
    this.bottomProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    setControlsVisible(false);
    this.toolBarVisible = false;
    // The follow entry returns only when setFollowVisibility last asked for it.
    if (this.toolBarShown)
    {
      if (this.isUgcStyle)
      {
        UIUtils.setViewVisibility(this.followPgcLayout, View.VISIBLE);
        UIUtils.setViewVisibility(this.followPgcAvatar, View.VISIBLE);
        UIUtils.updateText(this.followPgcText, AppContext.getInstance().getString(R.string.ugc_follow_text));
        UIUtils.setViewVisibility(this.followPgcText, View.VISIBLE);
      }
      else
      {
        UIUtils.setViewVisibility(this.followText, View.VISIBLE);
      }
    }
    // Inline feed players lose close, and also back and more unless alwaysShowBackBtn is set.
    // Other modes lose only the close button, and only under hideCloseBtn.
    if ((!this.isDetailMode) && (!this.isFullscreen))
    {
      this.closeBtn.setVisibility(View.GONE);
      if (!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.alwaysShowBackBtn))
      {
        this.backText.setVisibility(View.GONE);
        this.moreBtn.setVisibility(View.GONE);
      }
    }
    else if (this.ctrlFlags.contains(IMediaLayout.CtrlFlag.hideCloseBtn))
    {
      UIUtils.setViewVisibility(this.closeBtn, View.GONE);
    }
    // Overrides every rule above.
    if (hideBackBtn)
    {
      UIUtils.setViewVisibility(this.closeBtn, View.GONE);
      UIUtils.setViewVisibility(this.backText, View.GONE);
      UIUtils.setViewVisibility(this.moreBtn, View.GONE);
    }
    setTitleVisible(false);
    // A setting can keep the more button hidden.
    if (AppData.getInstance().isHideMoreButton()) {
      UIUtils.setViewVisibility(this.moreBtn, View.GONE);
    }
    // In fullscreen the activity is put back into immersive mode if it has left it, for example
    // after a dialog.
    if ((this.isFullscreen) && (this.playerCallback != null))
    {
      Activity activity = DeviceUtils.getActivity(this.playerCallback.getContext());
      if ((activity != null) && (!SystemUiUtils.isImmersive(activity.getWindow()))) {
        SystemUiUtils.enterImmersive(activity);
      }
    }
    // Only affects fullscreen, since setStatusBarVisible ignores inline calls.
    setStatusBarVisible(false);
    if (this.isFullscreen) {
      setDanmuEditVisible(false);
    }
  }
  
  // The default hide: the thin progress stays and back is not forced off.
  public void dismissToolBar()
  {
    logState("dismissToolBar");
    hideToolBar(true, false);
  }
  
  // True when progress is past the buffered part of the seek bar. A missing seek bar gives false.
  @Override
  public boolean isSecondaryAhead(int progress)
  {
    return (this.progressSeekBar != null) && (progress > this.progressSeekBar.getSecondaryProgress());
  }
  
  // Title modes 2 and 5 keep the title hidden in detail mode. Otherwise the title follows visible.
  @Override
  public void setTitleVisible(boolean visible)
  {
    logState("trySetTitleVisiable");
    if (this.titleText != null) {
      // Only detail mode honours these two modes.
      if ((this.isDetailMode) && ((this.titleMode == 2) || (this.titleMode == 5))) {
        this.titleText.setVisibility(View.GONE);
      } else {
        this.titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    }
  }
  
  @Override
  public void setTitleMode(int titleMode)
  {
    this.titleMode = titleMode;
  }

  @Override
  public void setVideoStyle(int videoStyle)
  {
    this.videoStyle = videoStyle;
  }

  // While set, device turns are ignored in onOrientationChanged.
  @Override
  public void setLandscapeMode()
  {
    this.landscapeMode = true;
  }

  @Override
  public void setPortraitMode()
  {
    this.landscapeMode = false;
  }
  
  @Override
  public void showRelatedVideo(Object related)
  {
    logState("showRelatedVideo");
  }
  
  @Override
  public boolean isSurfaceReady()
  {
    return this.surfaceReady;
  }
  
  // Shows or hides the whole container and keeps toolBarPending and orientation listening in step
  // with it.
  @Override
  public void setVisibilityState(int visibility)
  {
    logState("setVisibility: " + visibility);
    this.visibilityState = visibility;
    // With alwaysShowMediaView, hide requests leave the container visible, while show requests
    // still apply.
    if ((!this.ctrlFlags.contains(IMediaLayout.CtrlFlag.alwaysShowMediaView)) || (visibility == View.VISIBLE)) {
      UIUtils.setViewVisibility(this.containerView, visibility);
    }
    // Hiding clears toolBarPending. Showing sets it only after showMediaView, while mediaShown
    // holds.
    if (visibility != View.VISIBLE) {
      this.toolBarPending = false;
    } else if (this.mediaShown) {
      this.toolBarPending = true;
    }
    // With auto-rotate on, the sensor listens only while the state is visible.
    if (AppData.getInstance().isAutoRotateEnabled()) {
      updateOrientation();
    }
  }
  
  @Override
  public void markToolBarShown()
  {
    this.toolBarPending = true;
  }
  
  @Override
  public View getContainerView()
  {
    return this.containerView;
  }
  
  // Registers and enables the helper when visible, and disables and unregisters it otherwise, so a
  // hidden player gets no turns.
  private void updateOrientation()
  {
    if (this.visibilityState == 0)
    {
      this.orientationHelper.registerListener(this);
      this.orientationHelper.enable();
    }
    else
    {
      this.orientationHelper.disable();
      this.orientationHelper.unregisterListener(this);
    }
  }
  
  // Shows the cover and makes the player visible, with the spinner dismissed and keep-screen-on
  // released. A null image does nothing.
  @Override
  public void showCover(ImageInfo imageInfo)
  {
    if (imageInfo != null)
    {
      logState("showCover");
      setCoverImage(imageInfo);
      if (this.surfaceView != null) {
        this.surfaceView.setKeepScreenOn(false);
      }
      setVisibilityState(0);
      dismissLoading();
    }
  }
  
  @Override
  public View getCoverView()
  {
    return this.coverImage;
  }
  
  @Override
  public void hideCover()
  {
    logState("hideCover");
    hideCoverImage();
  }
  
  @Override
  public int getVisibilityState()
  {
    return this.visibilityState;
  }
  
  @Override
  public void setLayoutParams(FrameLayout.LayoutParams layoutParams)
  {
    logState("setLayoutParams");
    this.containerView.setLayoutParams(layoutParams);
  }
  
  // Shows the seek preview box with the target time, duration and direction icon. Returns true
  // only when this call made it visible.
  @Override
  public boolean showProgressDialog(Context context, boolean forward, boolean canceled, long current, long duration)
  {
    // A null context returns false before anything is built.
    if (context == null) {
      return false;
    }
    // Rebuilt on the same conditions as the volume dialog, so it belongs to the context passed
    // now.
    if ((this.durationDialog == null) || (this.rebuildDurationDialog))
    {
      this.rebuildDurationDialog = false;
      View view = LayoutInflater.from(context).inflate(R.layout.video_progress_dialog, null);
      this.durationProgress = ((ProgressBar)view.findViewById(R.id.duration_progressbar));
      this.currentTimeText = ((TextView)view.findViewById(R.id.tv_current));
      this.durationText = ((TextView)view.findViewById(R.id.tv_duration));
      this.durationTip = ((ImageView)view.findViewById(R.id.duration_image_tip));
      this.durationDialog = new SafeDialog(context, R.style.volume_dialog);
      this.durationDialog.setContentView(view);
      // Same window flags as the volume box: no focus and no touches, so the drag keeps reaching
      // the player.
      if (this.durationDialog.getWindow() != null)
      {
        this.durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.durationDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = this.durationDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        this.durationDialog.getWindow().setAttributes(attributes);
      }
    }
    if (this.durationProgress != null) {
      // 100 * current / duration in long arithmetic, so 45000 of 180000 gives 25. A zero duration
      // gives 0.
      this.durationProgress.setProgress(duration > 0L ? (int)(100L * current / duration) : 0);
    }
    if (this.currentTimeText != null) {
      this.currentTimeText.setText(TimeFormatUtils.formatDuration(current));
    }
    if (this.durationText != null) {
      this.durationText.setText(PROGRESS_FORMAT + TimeFormatUtils.formatDuration(duration));
    }
    if (this.durationDialog.getWindow() != null)
    {
      // A cancelled seek hides the times and bar and shows only the cancel text, with the block
      // icon chosen below.
      if (canceled)
      {
        UIUtils.setViewVisibility(this.durationDialog.getWindow().findViewById(R.id.duration_layout), View.GONE);
        UIUtils.setViewVisibility(this.durationDialog.getWindow().findViewById(R.id.duration_progressbar), View.GONE);
        UIUtils.setViewVisibility(this.durationDialog.getWindow().findViewById(R.id.adjust_progress_cancel_tv), View.VISIBLE);
      }
      else
      {
        UIUtils.setViewVisibility(this.durationDialog.getWindow().findViewById(R.id.duration_layout), View.VISIBLE);
        UIUtils.setViewVisibility(this.durationDialog.getWindow().findViewById(R.id.duration_progressbar), View.VISIBLE);
        UIUtils.setViewVisibility(this.durationDialog.getWindow().findViewById(R.id.adjust_progress_cancel_tv), View.GONE);
      }
    }
    if (this.durationTip != null) {
      if (canceled) {
        this.durationTip.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_block_white));
      } else if (forward) {
        this.durationTip.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_fast_forward_white_48));
      } else {
        this.durationTip.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.material_ic_fast_rewind_white_48));
      }
    }
    // As with the volume box, already showing or a failed show returns false.
    try
    {
      if (!this.durationDialog.isShowing())
      {
        this.durationDialog.show();
        return true;
      }
    }
    catch (Exception e) {}
    return false;
  }
  
  // Shows the mobile-data notice for the video list's entry at index 2. It needs that entry and a
  // traffic tip view, and it does nothing while the tip is already visible.
  @Override
  public void showTrafficTip(WeakReference<Context> contextRef, TrafficInfo trafficInfo, long position)
  {
    if ((trafficInfo != null) && (trafficInfo.getVideoList().get(2) != null) && (this.trafficTipLayout != null) && (this.trafficTipLayout.getVisibility() != View.VISIBLE))
    {
      // Kept for when the user continues playing.
      this.pendingPosition = position;
      cancelAutoHide();
      dismissToolBar();
      // Bytes over 1,048,576, rounded up, so 15,000,000 bytes shows as 15.
      int sizeInMb = (int)Math.ceil(trafficInfo.getVideoList().get(2).size * 1.0D / 1.048576E06);
      String tips = this.context.getResources().getString(R.string.video_traffic_without_wifi_tips) + sizeInMb
          + this.context.getResources().getString(R.string.video_traffic_bytesize_MB)
          + this.context.getResources().getString(R.string.video_traffic_bytesize);
      UIUtils.setViewVisibility(this.trafficTipLayout, View.VISIBLE);
      UIUtils.updateText(this.trafficTipText, tips);
    }
  }
  
  // Hides the tip. With a callback, toolBarPending is set again when the media is shown.
  @Override
  public void hideTrafficTip()
  {
    if (hasCallback()) {
      keepToolBar();
    }
    UIUtils.setViewVisibility(this.trafficTipLayout, View.GONE);
  }
  
  @Override
  public boolean isTrafficTipShown()
  {
    return (this.trafficTipLayout != null) && (this.trafficTipLayout.getVisibility() == View.VISIBLE);
  }
  
  @Override
  public void setNoSoundTipVisible(boolean visible)
  {
    if (this.noSoundTip != null) {
      this.noSoundTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }
  
  // True only when a showing dialog was dismissed. A failed dismiss is swallowed and gives false.
  @Override
  public boolean dismissVolumeDialog()
  {
    try
    {
      if ((this.volumeDialog != null) && (this.volumeDialog.isShowing()))
      {
        this.volumeDialog.dismiss();
        return true;
      }
    }
    catch (Exception e) {}
    return false;
  }
  
  // Closes the seek box. After a fling has set clarityPending, the result is false even when the
  // box was closed.
  @Override
  public boolean dismissDurationDialog()
  {
    boolean dismissed = false;
    try
    {
      if ((this.durationDialog != null) && (this.durationDialog.isShowing()))
      {
        this.durationDialog.dismiss();
        // The result depends on clarityPending only, not on whether the dismiss succeeded.
        if (!this.clarityPending) {
          dismissed = true;
        }
      }
    }
    catch (Exception e) {}
    return dismissed;
  }
  
  // Drops the dialog references without dismissing them, so the next show builds new ones.
  @Override
  public void clearDialogs()
  {
    logState("clearView");
    this.volumeDialog = null;
    this.volumeProgress = null;
    this.durationDialog = null;
    this.durationProgress = null;
    this.durationTip = null;
    this.currentTimeText = null;
    this.durationText = null;
    this.clarityToast.setVisibility(View.GONE);
  }
  
  // Stops pending turns and releases the orientation helper.
  @Override
  public void onDetachedFromWindow()
  {
    this.mediaShown = false;
    this.toolBarPending = false;
    this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
    // The helper is released, not only disabled, once the view leaves the window.
    this.orientationHelper.release();
  }
  
  // Clears toolBarPending and drops any pending device turn. The tool bar hide timer is left
  // running.
  @Override
  public void cancelAutoHide()
  {
    this.toolBarPending = false;
    this.messageHandler.removeMessages(MSG_ORITATION_CHANGE);
  }
  
  // Sets toolBarPending again, but only while the media is shown.
  @Override
  public void keepToolBar()
  {
    if (this.mediaShown) {
      this.toolBarPending = true;
    }
  }
  
  @Override
  public FrameLayout.LayoutParams getFrameLayoutParams()
  {
    if ((this.containerView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
      return (FrameLayout.LayoutParams)this.containerView.getLayoutParams();
    }
    return null;
  }
  
  @Override
  public void setTitleTextSize(int size)
  {
    logState("setTitleTextSize");
    if (this.titleText != null) {
      this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
  }

  // Styles 15 and 16 are the title sizes (sp) of the feed's larger video cells.
  @Override
  public void setLayoutStyle(int style)
  {
    setTitleTextSize(style);
  }
  
  // Only fullscreen touches the system bars. Inline calls do nothing.
  private void setStatusBarVisible(boolean visible)
  {
    if (this.isFullscreen) {
      if (visible) {
        SystemUiUtils.showSystemUi(ActivityUtils.findActivity(this.containerView), 1);
      } else {
        SystemUiUtils.hideSystemUi(ActivityUtils.findActivity(this.containerView), 1);
      }
    }
  }
  
  // Marks the surface ready and keeps the screen on, then gives the player a Surface built on the
  // new texture.
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
  {
    logState("onSurfaceTextureAvailable");
    this.surfaceReady = true;
    this.surfaceView.setKeepScreenOn(true);
    if (hasCallback()) {
      // A new Surface object wraps the texture on every call.
      this.playerCallback.onTextureCreated(this, new Surface(surfaceTexture));
    }
  }
  
  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
  {
    logState("onSurfaceTextureSizeChanged");
  }
  
  // Clears readiness and keep-screen-on and tells the player.
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
  {
    logState("onSurfaceTextureDestroyed");
    this.surfaceReady = false;
    this.surfaceView.setKeepScreenOn(false);
    if (hasCallback()) {
      this.playerCallback.onTextureDestroyed(this, new Surface(surfaceTexture));
    }
    // Returning false tells the TextureView not to release the SurfaceTexture itself, leaving that
    // to its owner.
    return false;
  }
  
  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
  
  // The SurfaceView path sets the same readiness and keep-on state as the texture path, but hands
  // the player the holder.
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    logState("onSurfaceCreate");
    this.surfaceReady = true;
    this.surfaceView.setKeepScreenOn(true);
    if (hasCallback()) {
      this.playerCallback.onSurfaceCreated(this, holder);
    }
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    logState("onSurfaceChanged");
  }
  
  // Mirrors onSurfaceTextureDestroyed for the holder path.
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    logState("onSurfaceDestroyed");
    this.surfaceReady = false;
    this.surfaceView.setKeepScreenOn(false);
    if (hasCallback()) {
      this.playerCallback.onSurfaceDestroyed(this, holder);
    }
  }
  
  // Every state log goes to one tag with a common prefix, so a playback's layout steps can be read
  // in order.
  private void logState(String message)
  {
    Logger.d("VideoPlay", "Video MediaViewLayout " + message);
  }
  
  // Rebuilds the clarity items and marks the one whose label equals selectedLabel. An empty label
  // leaves the list as it was.
  @Override
  public void setClarityList(String selectedLabel, SparseArray<ClarityInfo> clarities)
  {
    // Nothing is cleared or rebuilt without a selected label.
    if (!TextUtils.isEmpty(selectedLabel))
    {
      if (this.clarityContainer.getChildCount() > 0) {
        this.clarityContainer.removeAllViews();
      }
      this.clarityCount = 0;
      // Only keys 0, 1 and 2 are read. Missing keys are skipped and not counted.
      for (int i = 0; i <= 2; i++)
      {
        ClarityInfo clarityInfo = clarities.get(i);
        if (clarityInfo != null)
        {
          createClarityItem(clarityInfo, this.clarityContainer).setSelected(TextUtils.equals(selectedLabel, clarityInfo.label));
          this.clarityCount += 1;
        }
      }
      // The last item gets a 6 dp bottom margin.
      if (this.clarityContainer.getChildCount() > 0) {
        ViewUtils.setMarginsDp(this.clarityContainer.getChildAt(this.clarityContainer.getChildCount() - 1), 0, 0, 0, 6);
      }
      // The button colour depends on whether more than one item now exists.
      updateClarityColor();
    }
  }
  
  @Override
  public void clearClarityList()
  {
    this.clarityContainer.removeAllViews();
    this.clarityCount = 0;
    updateClarityColor();
  }
  
  // Marks clarityInfo as selected, updates the button text, and, for a user click that changes the
  // label, asks the player to switch.
  @Override
  public void selectClarity(ClarityInfo clarityInfo, View clickedView)
  {
    if (clarityInfo == null) {
      return;
    }
    // A non-null view means a user click. Only then are the event logged, the switch requested and
    // the list closed.
    if (clickedView != null) {
      try
      {
        JSONObject params = new JSONObject();
        params.put("num", this.clarityCount);
        params.put("definition", clarityInfo.definition);
        EventLogger.onEvent(this.context, "video", "clarity_select", getPlayerId(), 0L, params);
      }
      catch (JSONException e) {}
    }
    // Read before the items are reselected, so the switch decision compares the old selection with
    // the new one.
    ClarityInfo currentClarity = getCurrentClarity();
    for (int i = 0; i < this.clarityContainer.getChildCount(); i++)
    {
      View child = this.clarityContainer.getChildAt(i);
      if ((child.getTag() instanceof ClarityInfo)) {
        child.setSelected(TextUtils.equals(((ClarityInfo)child.getTag()).label, clarityInfo.label));
      }
    }
    // A click on the already selected label does not switch the stream.
    if ((clickedView != null) && ((currentClarity == null) || (!TextUtils.equals(currentClarity.label, clarityInfo.label)))) {
      this.playerCallback.switchClarity();
    }
    updateClarityColor();
    // The button text is the mapped display label.
    if (this.clarityContainer.getChildCount() >= 1) {
      this.clarityButton.setText(formatClarityName(clarityInfo.label));
    }
    // The list closes with the scale-down animation.
    if (clickedView != null) {
      hideClarityContainer(true);
    }
  }
  
  // Creates a list item. The ClarityInfo in its tag is what getCurrentClarity and selectClarity
  // read back.
  private View createClarityItem(ClarityInfo clarityInfo, ViewGroup parent)
  {
    TextView textView = (TextView)LayoutInflater.from(this.context).inflate(R.layout.video_clarity_item, parent, false);
    ViewUtils.setPressAlpha(textView);
    textView.setSelected(false);
    textView.setText(formatClarityName(clarityInfo.label));
    // The click listener finds the chosen clarity through this tag.
    textView.setTag(clarityInfo);
    textView.setOnClickListener(new TaggedItemClickListener(this));
    parent.addView(textView);
    return textView;
  }
  
  // Picks the last list item by clicking it, unless the current clarity's value is already 2. Then
  // it shows the toast and logs the auto choice.
  @Override
  public void autoSelectClarity()
  {
    // The last child must exist and be a TextView, the type createClarityItem adds.
    if (((getCurrentClarity() == null) || (getCurrentClarity().getClarity() != 2)) && (this.clarityContainer.getChildCount() >= 1) && ((this.clarityContainer.getChildAt(this.clarityContainer.getChildCount() - 1) instanceof TextView)))
    {
      // performClick goes through the item's own listener, just as a user tap would.
      this.clarityContainer.getChildAt(this.clarityContainer.getChildCount() - 1).performClick();
      // The toast is told whether the tool bar is hidden, so it can place itself.
      if (this.toolBar.getVisibility() == View.VISIBLE) {
        this.clarityToast.show(false);
      } else {
        this.clarityToast.show(true);
      }
      JSONObject params = new JSONObject();
      try
      {
        ClarityInfo clarityInfo = getCurrentClarity();
        if (clarityInfo != null) {
          params.put("select_type", clarityInfo.definition);
        }
        params.put("clarity_trigger", "nt_crowd");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      EventLogger.onEvent(this.context, "video", "clarity_auto_select", getPlayerId(), 0L, params);
    }
  }
  
  // Maps the server clarity label to the label shown on the clarity button.
  private String formatClarityName(String label)
  {
    if (TextUtils.equals(label, "高清")) {
      return "超清";
    }
    if (TextUtils.equals(label, "流畅")) {
      return "高清";
    }
    if (TextUtils.equals(label, "极速")) {
      return "标清";
    }
    // Labels other than these three come back unchanged.
    return label;
  }
  
  @Override
  public int getClarityCount()
  {
    return this.clarityCount;
  }
  
  // Returns the tag of the first selected item, or null when none is selected or the list is
  // empty.
  @Override
  public ClarityInfo getCurrentClarity()
  {
    for (int i = 0; i < this.clarityContainer.getChildCount(); i++)
    {
      View child = this.clarityContainer.getChildAt(i);
      if ((child.isSelected()) && ((child.getTag() instanceof ClarityInfo))) {
        return (ClarityInfo)child.getTag();
      }
    }
    return null;
  }
  
  // More than one item picks one text colour, and zero or one item picks the other.
  private void updateClarityColor()
  {
    int colorRes;
    if (this.clarityContainer.getChildCount() > 1) {
      colorRes = R.color.ssxinzi12;
    } else {
      colorRes = R.color.ssxinzi11;
    }
    this.clarityButton.setTextColor(this.context.getResources().getColor(colorRes));
  }
  
  // Scales a view vertically from its bottom edge over 150 ms. Showing makes it visible first, and
  // hiding leaves its end to the listener.
  void animateView(View view, boolean show)
  {
    if (view == null) {
      return;
    }
    view.clearAnimation();
    // Showing always restarts. Hiding is skipped when the view is already hidden or still has an
    // animation.
    if (show)
    {
      view.setVisibility(View.VISIBLE);
    }
    else if ((view.getVisibility() != View.VISIBLE) || (view.getAnimation() != null))
    {
      return;
    }
    // Scales only the Y axis, 0 to 1 or 1 to 0, with the pivot at the horizontal centre and the
    // bottom edge of the view.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.0F, show ? 0.0F : 1.0F, show ? 1.0F : 0.0F, 1, 0.5F, 1, 1.0F);
    scaleAnimation.setDuration(150L);
    view.setAnimation(scaleAnimation);
    // Only the hide animation has an end listener, which receives the view to finish hiding it.
    if (!show) {
      scaleAnimation.setAnimationListener(new VideoHideAnimationListener(this, view));
    }
  }
  
  // An empty list is left alone. animate picks the scale-down over an immediate hide.
  void hideClarityContainer(boolean animate)
  {
    if (this.clarityContainer.getChildCount() >= 1) {
      if (animate) {
        animateView(this.clarityContainer, false);
      } else {
        UIUtils.setViewVisibility(this.clarityContainer, View.GONE);
      }
    }
  }
  
  // Sent as the value of the clarity events. It is the player's current position, or 0 without a
  // player.
  long getPlayerId()
  {
    if (this.playerCallback != null) {
      return this.playerCallback.getCurrentPosition();
    }
    return 0L;
  }
  
  // Returns the player's video key, or an empty string without a player. It is used in the show_
  // event labels.
  String getVideoTitle()
  {
    if (this.playerCallback != null) {
      return this.playerCallback.getVideoKey();
    }
    return "";
  }
  
  // Fills the related item and shows it over the completion layer. It returns false, and changes
  // nothing, without a cell, article, title or related layout.
  private boolean bindRelatedCover(CellRef cellRef, boolean hideClose)
  {
    // An empty title counts as nothing to show.
    if ((cellRef == null) || (cellRef.article == null) || (StringUtils.isEmpty(cellRef.article.title)) || (this.relatedLayout == null)) {
      return false;
    }
    // A setting shows the share detail layout, with its share text and replay hidden.
    if (AppData.getInstance().isFinishShareDetailEnabled())
    {
      UIUtils.setViewVisibility(this.finishShareDetailLayout, View.VISIBLE);
      UIUtils.setViewVisibility(this.finishInfoSrLayout, View.GONE);
      UIUtils.setViewVisibility(this.shareTextLayout, View.GONE);
      UIUtils.setViewVisibility(this.finishReplay, View.GONE);
      this.finishLayout.applyShareState(isFullScreen());
    }
    else
    {
      UIUtils.setViewVisibility(this.finishShareDetailLayout, View.GONE);
      UIUtils.setViewVisibility(this.finishInfoSrLayout, View.VISIBLE);
      // Otherwise the replay row moves up 20 dp to make room for the related item.
      ViewCompat.setTranslationY(this.finishInfoSrLayout, -UIUtils.dip2Px(this.context, 20.0F));
    }
    UIUtils.setViewVisibility(this.relatedLayout, View.VISIBLE);
    UIUtils.setViewVisibility(this.relatedCloseBtn, hideClose ? View.GONE : View.VISIBLE);
    // The cell is the tag for now, and showAutoPlayNext replaces it with the auto-play item.
    this.relatedLayout.setTag(cellRef);
    ArticleImageUtils.bindImage(this.relatedLeftImage, cellRef.article.middleImage);
    this.coverRelatedTitle.setText(cellRef.article.title);
    return true;
  }
  
  // Shows the next item's countdown on the related layout before the player is prepared. On any
  // failure it clears and hides the layout and returns false.
  @Override
  public boolean showAutoPlayNext(AutoPlayCoordinator.AutoPlayItem autoPlayItem)
  {
    // Taken before binding, so the show event is reported only when the layout appears, not on
    // each countdown tick.
    boolean wasHidden = this.relatedLayout.getVisibility() != View.VISIBLE;
    if ((autoPlayItem != null) && (this.playerCallback != null) && (!this.playerCallback.isPrepared()) && (bindRelatedCover(autoPlayItem.cellRef, false)))
    {
      Resources resources = this.coverRelatedTopText.getResources();
      String text;
      // State -10 shows the tips text. Other states show as a number before the countdown text,
      // e.g. 5 followed by the suffix.
      if (autoPlayItem.autoPlayState == -10) {
        text = resources.getString(R.string.auto_play_next_tips);
      } else {
        text = autoPlayItem.autoPlayState + resources.getString(R.string.auto_play_count_down);
      }
      this.coverRelatedTopText.setText(text);
      // findPlayingItem reads this tag, so isRelatedShown becomes true from here.
      this.relatedLayout.setTag(autoPlayItem);
      if (wasHidden) {
        AutoPlayCoordinator.reportAutoPlay(autoPlayItem, "show_" + getVideoTitle());
      }
      return true;
    }
    // Clearing the tag makes isRelatedShown false again.
    this.relatedLayout.setTag(null);
    UIUtils.setViewVisibility(this.relatedLayout, View.GONE);
    ViewCompat.setTranslationY(this.finishInfoSrLayout, 0.0F);
    return false;
  }
  
  @Override
  public View getDanmakuView()
  {
    return this.danmakuView;
  }
  
  @Override
  public void setNavButtonsEnabled(boolean preEnabled, boolean nextEnabled)
  {
    if (this.playPreBtn != null) {
      this.playPreBtn.setEnabled(preEnabled);
    }
    if (this.playPreBtn != null) {
      this.playNextBtn.setEnabled(nextEnabled);
    }
  }
  
  // Stores callback weakly in each button's tag, so the buttons do not keep it alive. A null
  // callback clears the tags and keeps the old listeners.
  @Override
  public void setRelatedListener(VideoControls.VideoControlCallback callback)
  {
    // One listener instance serves both buttons. It tells them apart by the clicked view.
    VideoNavClickListener listener = new VideoNavClickListener(this);
    if (this.playPreBtn != null) {
      if (callback == null)
      {
        this.playPreBtn.setTag(null);
      }
      else
      {
        // The reference is weak, so the callback can be collected while the button still holds it.
        this.playPreBtn.setTag(new WeakReference<VideoControls.VideoControlCallback>(callback));
        this.playPreBtn.setOnClickListener(listener);
      }
    }
    if (this.playNextBtn != null) {
      if (callback == null)
      {
        this.playNextBtn.setTag(null);
      }
      else
      {
        this.playNextBtn.setTag(new WeakReference<VideoControls.VideoControlCallback>(callback));
        this.playNextBtn.setOnClickListener(listener);
      }
    }
  }
  
  // Shows or hides the play button, then the previous and next buttons. Those show only while
  // enabled, and never during list playback.
  public void setControlsVisible(boolean show)
  {
    int visibility = show ? 0 : 8;
    UIUtils.setViewVisibility(this.playBtn, visibility);
    // List playback disables previous and next and forces them hidden, whatever show was.
    if ((hasCallback()) && (this.playerCallback.isListPlay()))
    {
      if (this.playPreBtn != null) {
        this.playPreBtn.setEnabled(false);
      }
      if (this.playNextBtn != null) {
        this.playNextBtn.setEnabled(false);
      }
      show = false;
      visibility = 8;
    }
    // A shown button sends its show event once per playback, guarded by its flag and needing a
    // reporter.
    if (show)
    {
      String videoId = getVideoTitle();
      VideoEventReporter reporter;
      if (this.playerCallback != null) {
        reporter = this.playerCallback.getStatsReporter();
      } else {
        reporter = null;
      }
      if ((this.playPreBtn != null) && (this.playPreBtn.isEnabled()))
      {
        // A disabled button stays hidden even when show is true.
        if ((reporter != null) && (!this.lastButtonShown))
        {
          this.lastButtonShown = true;
          reporter.sendPairEvent("last_button", "show_" + videoId);
        }
        UIUtils.setViewVisibility(this.playPreBtn, visibility);
      }
      else
      {
        UIUtils.setViewVisibility(this.playPreBtn, View.GONE);
      }
      if ((this.playNextBtn != null) && (this.playNextBtn.isEnabled()))
      {
        if ((reporter != null) && (!this.nextButtonShown))
        {
          this.nextButtonShown = true;
          reporter.sendPairEvent("next_button", "show_" + videoId);
        }
        UIUtils.setViewVisibility(this.playNextBtn, visibility);
      }
      else
      {
        UIUtils.setViewVisibility(this.playNextBtn, View.GONE);
      }
    }
    else
    {
      // Hidden or list playback hides both buttons.
      UIUtils.setViewVisibility(this.playPreBtn, visibility);
      UIUtils.setViewVisibility(this.playNextBtn, visibility);
    }
  }
  
  // Device turns are handled only while this holds.
  boolean isToolBarAllowed()
  {
    return (this.toolBarPending) || (isRelatedShown());
  }
  
  // True when the coordinator finds a playing item for the related layout, whose tag
  // showAutoPlayNext sets.
  boolean isRelatedShown()
  {
    return AutoPlayCoordinator.findPlayingItem(this.relatedLayout) != null;
  }
  
  // Re-evaluates danmaku for the current video. It enables and sizes the edit block, or disables
  // everything for ads and unsupported videos. When enabled, the block's height animates from its
  // current or zero height to the target.
  @Override
  public void updateDanmaku(boolean keepCurrentHeight, boolean showEdit, boolean notifyShown, boolean resetLabel)
  {
    // An empty label is bound when the caller asks for a reset.
    if ((resetLabel) && (this.feedHelper != null)) {
      this.feedHelper.bindLabel(this.danmuEditBlock, "");
    }
    // Running animations stop before the new ones, so two height animations never compete for the
    // block.
    ViewAnimHelper.stopAnimator(this.editBlockAnimator);
    this.editBlockAnimator = null;
    ViewAnimHelper.stopAnimator(this.textScaleAnimator);
    this.textScaleAnimator = null;
    // An unsupported video, or an ad's, disables danmaku entirely and collapses the edit block.
    if ((this.playerCallback != null) && (!this.playerCallback.isAd()) && (this.feedHelper.isDanmakuAvailable(this.playerCallback.getArticle())))
    {
      // showEdit becomes the new danmakuEnabled, which decides between the count and the switch.
      this.danmakuEnabled = showEdit;
      this.danmakuSwitch.setEnabled(true);
      this.danmakuCount.setEnabled(true);
      // The player's switch shows the user's choice, as Settings does.
      boolean checked = this.userService.isDanmakuEnabled();
      if (checked != this.danmakuSwitch.isChecked()) {
        this.danmakuSwitch.setChecked(checked);
      }
      // Count and switch swap places depending on danmakuEnabled.
      UIUtils.setViewVisibility(this.danmakuSwitch, this.danmakuEnabled ? View.GONE : View.VISIBLE);
      if ((this.danmakuEnabled) && (hasCallback()))
      {
        int count = this.playerCallback.getArticle().danmakuCount;
        if (this.danmakuCount != null)
        {
          String text = count + this.context.getString(R.string.danmaku_text_dan);
          this.danmakuCount.setText(text);
          // The count starts invisible, and its animation fades it in.
          this.danmakuCount.setAlpha(0.0F);
        }
      }
      UIUtils.setViewVisibility(this.danmakuCount, this.danmakuEnabled ? View.VISIBLE : View.GONE);
      this.danmuEditBlock.setEnabled(true);
      setDanmuLayoutRule(this.isFullscreen);
      // A reset that turns danmaku off folds the block away, inline only, since hideDanmuEdit
      // returns in fullscreen.
      if ((resetLabel) && (!showEdit))
      {
        hideDanmuEdit();
      }
      else if ((!this.isFullscreen) || (UIUtils.isViewVisible(this.toolBar)))
      {
        int startHeight;
        // The animation starts from the laid-out height unless keepCurrentHeight is set or the
        // block is hidden. In those cases it starts from 0.
        if ((!keepCurrentHeight) && (UIUtils.isViewVisible(this.danmuEditBlock))) {
          startHeight = com.ss.android.article.base.utils.ViewUtils.getLayoutHeight(this.danmuEditBlock);
        } else {
          startHeight = 0;
        }
        int endHeight;
        // The target is the block height resource when shown, and 0 when hidden.
        if (showEdit) {
          endHeight = (int)this.context.getResources().getDimension(R.dimen.danmu_edit_blick_height);
        } else {
          endHeight = 0;
        }
        // The block is made visible at its start height before animating. Inline, the container is
        // re-applied with the block's height.
        setDanmuEditVisible(true);
        UIUtils.updateLayout(this.danmuEditBlock, -3, startHeight);
        // Only inline, since fullscreen does not grow the container for the block.
        if (!this.isFullscreen) {
          setVideoContainerSize(this.containerWidth, this.containerHeight);
        }
        // The count text stretches in over 200 ms while the block height animates.
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(this.danmakuCount, "textScaleX", new float[] { 0.0F, 1.0F }).setDuration(200L);
        textAnimator.addUpdateListener(new VideoAlphaUpdateListener(this));
        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnimator.addUpdateListener(new VideoProgressUpdateListener(this, endHeight));
        heightAnimator.addListener(new VideoAnimationEndListener(this, endHeight, notifyShown));
        heightAnimator.setInterpolator(PathInterpolatorCompat.create(0.14F, 1.0F, 0.34F, 1.0F));
        // Opening takes 350 ms and closing 250 ms, on the same easing curve.
        heightAnimator.setDuration(showEdit ? 350L : 250L);
        this.editBlockAnimator = heightAnimator;
        this.textScaleAnimator = textAnimator;
        // Started from a posted task, after the layout changes above are applied.
        AppContext.getMainHandler().post(new VideoStartAnimationTask(this, showEdit, textAnimator));
      }
    }
    else
    {
      this.danmakuEnabled = false;
      this.danmuEditBlock.setEnabled(false);
      hideDanmuEdit();
      this.danmakuSwitch.setEnabled(false);
      this.danmakuCount.setEnabled(false);
      UIUtils.setViewVisibility(this.danmakuSwitch, View.GONE);
      UIUtils.setViewVisibility(this.danmakuCount, View.GONE);
    }
  }
  
  // The player's danmaku switch turned danmaku on or off: the edit block, the switch and the count
  // take the choice.
  void applyDanmuEdit(boolean keepCurrentHeight, boolean showEdit, boolean notifyShown, boolean resetLabel)
  {
    updateDanmaku(keepCurrentHeight, showEdit, notifyShown, resetLabel);
  }
  
  // The danmaku input has closed: the tool bar hides after the usual time again.
  @Override
  public void onInputClosed()
  {
    showToolBarDefault();
  }
  
  @Override
  public void toggleDanmaku()
  {
    if (this.danmakuSwitch != null)
    {
      this.danmakuSwitch.setTag(Boolean.TRUE);
      this.danmakuSwitch.toggle();
    }
  }
  
  // Folds the edit block to zero height inline, resizing the container first. It returns at once
  // in fullscreen.
  private void hideDanmuEdit()
  {
    // The block stays as it is in fullscreen.
    if (this.isFullscreen) {
      return;
    }
    // An already hidden block only resizes the container.
    if (!UIUtils.isViewVisible(this.danmuEditBlock))
    {
      setVideoContainerSize(this.containerWidth, this.containerHeight);
      return;
    }
    // Hidden first, so setVideoContainerSize counts no block height. The animation then shrinks
    // the block's params to 0.
    setDanmuEditVisible(false);
    setVideoContainerSize(this.containerWidth, this.containerHeight);
    // Runs from the laid-out height to 0 over 250 ms.
    ValueAnimator animator = ValueAnimator.ofInt(com.ss.android.article.base.utils.ViewUtils.getLayoutHeight(this.danmuEditBlock), 0);
    animator.addUpdateListener(new VideoSeekUpdateListener(this));
    animator.addListener(new VideoFadeOutEndListener(this));
    animator.setInterpolator(PathInterpolatorCompat.create(0.14F, 1.0F, 0.34F, 1.0F));
    animator.setDuration(250L);
    this.editBlockAnimator = animator;
    AppContext.getMainHandler().post(new VideoAnimationStartTask(this));
  }
  
  private void setDanmuLayoutRule(boolean fullscreen)
  {
    // In fullscreen the edit block shows with the tool bar at the bottom of the screen: the bar,
    // and the clarity list above it, stand on the block so that a finger reaches both.
    boolean onBlock = (fullscreen) && (this.danmakuEnabled) && (this.danmuEditBlock != null) && (this.danmuEditBlock.isEnabled());
    UIUtils.updateLayoutMargin(this.toolBar, -3, -3, -3, onBlock ? (int)this.context.getResources().getDimension(R.dimen.danmu_edit_blick_height) : 0);
    // The content rules change only while the block is enabled. The tool bar margin above is set
    // either way.
    if ((this.danmuEditBlock == null) || (!this.danmuEditBlock.isEnabled())) {
      return;
    }
    // Both params must be RelativeLayout params. Otherwise the rules are left unchanged.
    RelativeLayout.LayoutParams contentParams = RefUtils.castOrNull(this.mediaPlayContentGroup.getLayoutParams(), RelativeLayout.LayoutParams.class);
    RelativeLayout.LayoutParams middleParams = RefUtils.castOrNull(this.middleLayout.getLayoutParams(), RelativeLayout.LayoutParams.class);
    if ((contentParams != null) && (middleParams != null))
    {
      if (!fullscreen)
      {
        // Inline, the content sits above the edit block. In fullscreen the rule
        // is cleared so the block overlays the content.
        contentParams.addRule(RelativeLayout.ABOVE, R.id.danmu_edit_block);
        middleParams.addRule(RelativeLayout.ABOVE, R.id.danmu_edit_block);
      }
      else
      {
        contentParams.addRule(RelativeLayout.ABOVE, 0);
        middleParams.addRule(RelativeLayout.ABOVE, 0);
      }
      this.mediaPlayContentGroup.setLayoutParams(contentParams);
      this.middleLayout.setLayoutParams(middleParams);
    }
  }
  
  // A disabled block always stays gone, whatever visible asks.
  void setDanmuEditVisible(boolean visible)
  {
    boolean show = (visible) && (this.danmuEditBlock.isEnabled());
    UIUtils.setViewVisibility(this.danmuEditBlock, show ? View.VISIBLE : View.GONE);
  }
  
  @Override
  public View getDanmuEditView()
  {
    return this.danmuEditBlock;
  }
  
  @Override
  public View getDanmakuContainer()
  {
    return this.danmuEditBlock;
  }
  
  @Override
  public boolean isDanmuAnimating()
  {
    return (this.editBlockAnimator != null) && (this.editBlockAnimator.isRunning());
  }
  
  @Override
  public View getDanmakuLikeFrame()
  {
    return this.danmakuLikeFrame;
  }
  
  @Override
  public boolean isDanmakuRequiresLogin()
  {
    return (this.userService != null) && (!this.userService.isDanmakuDisabled());
  }
  
  // Turns danmaku on from the player. It clears the disabled setting, checks the switch, shows the
  // block and logs the switch event. It does nothing when the switch is disabled or already on.
  @Override
  public void turnOnDanmaku()
  {
    // Only a disabled-to-on change continues. A disabled switch means danmaku is unavailable for
    // this video.
    if ((this.danmakuSwitch.isEnabled()) && (!this.danmakuSwitch.isChecked()))
    {
      this.userService.setDanmakuDisabled(false);
      this.danmakuSwitch.setChecked(true);
      if (this.feedHelper != null) {
        this.feedHelper.setViewVisible(this.danmuEditBlock, true);
      }
      // The block is opened only when danmaku is not yet enabled, avoiding a second animation.
      if (!this.danmakuEnabled) {
        updateDanmaku(false, true, false, false);
      }
      if (hasCallback())
      {
        // The event records the place: fullscreen, then list playback, then detail as the
        // fallback.
        String position;
        if (this.isFullscreen) {
          position = "fullscreen";
        } else if (this.playerCallback.isListPlay()) {
          position = "list";
        } else {
          position = "detail";
        }
        JSONObject params = new JSONObject();
        try
        {
          params.put("position", position);
          params.put("status", "on");
          params.put("reason", "pub");
          params.put("section", "player");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        AppLogHelper.onEvent("danmaku_switch", params);
      }
    }
  }
  
  // Stored as the container's tag by bindViews. It holds every looked-up child, so a recycled
  // container skips the lookups.
  static class ViewCache
  {
    View surfaceView;
    /**
     * The holder callback registered last on this container, removed before another layout
     * registers.
     */
    SurfaceHolder.Callback surfaceCallback;
    TextView backText;
    ImageView moreBtn;
    ImageView closeBtn;
    View topLayout;
    ImageView backBtn;
    TextView titleText;
    TextView topTitleText;
    View toolBar;
    ImageView playBtn;
    ImageView playPreBtn;
    ImageView playNextBtn;
    SeekBar progressSeekBar;
    ProgressBar bottomProgress;
    TextView leftTimeText;
    TextView playTimeText;
    View loadingRetryLayout;
    ImageView fullScreenBtn;
    ImageView soundBtn;
    TextView danmakuCount;
    SwitchCompat danmakuSwitch;
    ViewGroup middleLayout;
    ProgressBar loadingProgress;
    View retryLayout;
    View retryBg;
    TextView retryText;
    TextView retryDesc;
    SimpleDraweeView noSoundTip;
    TextView adGoDetail;
    TextView currentTimeView;
    ImageView batteryIcon;
    View backgroundView;
    View coverLayout;
    ViewGroup relatedLayout;
    TextView coverRelatedTopText;
    TextView coverRelatedTitle;
    AsyncImageView relatedLeftImage;
    ImageView relatedCloseBtn;
    LinearLayout finishInfoSrLayout;
    DrawableButton followReplayBtn;
    DrawableButton followShareBtn;
    AsyncImageView coverImage;
    TextView clarityButton;
    ViewGroup clarityContainer;
    ClarityToastView clarityToast;
    View danmakuView;
    View danmakuLikeFrame;
    ViewGroup mediaPlayContentGroup;
    View danmuEditBlock;
    View trafficTipLayout;
    TextView trafficTipText;
    View trafficContinueBtn;
    MediaViewFinishLayout finishLayout;
    View shareTextLayout;
    ImageView fullscreenShare;
    ImageView fullscreenMore;
    DrawableButton finishReplay;
    View finishShareDetailLayout;
    TextView followText;
    View followPgcLayout;
    TextView followPgcText;
    AsyncImageView followPgcAvatar;
  }
  
  // Updates the fullscreen battery icon from each battery broadcast while registered.
  private class BatteryReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Percent from level and scale, e.g. 45 of 50 gives 90.
      int level = intent.getExtras().getInt("level") * 100 / intent.getExtras().getInt("scale");
      // The buckets are 100, 80–99, 60–79, 40–59, 10–39 and below 10, each with its own themed
      // icon.
      if (level == 100) {
        MediaViewLayout.this.batteryIcon.setImageResource(ThemeResources.resolveResource(R.drawable.battery_level_100, MediaViewLayout.this.isNightMode));
      } else if ((level < 100) && (level >= 80)) {
        MediaViewLayout.this.batteryIcon.setImageResource(ThemeResources.resolveResource(R.drawable.battery_level_90, MediaViewLayout.this.isNightMode));
      } else if ((level < 80) && (level >= 60)) {
        MediaViewLayout.this.batteryIcon.setImageResource(ThemeResources.resolveResource(R.drawable.battery_level_70, MediaViewLayout.this.isNightMode));
      } else if ((level < 60) && (level >= 40)) {
        MediaViewLayout.this.batteryIcon.setImageResource(ThemeResources.resolveResource(R.drawable.battery_level_50, MediaViewLayout.this.isNightMode));
      } else if ((level < 40) && (level >= 10)) {
        MediaViewLayout.this.batteryIcon.setImageResource(ThemeResources.resolveResource(R.drawable.battery_level_30, MediaViewLayout.this.isNightMode));
      } else if (level < 10) {
        MediaViewLayout.this.batteryIcon.setImageResource(ThemeResources.resolveResource(R.drawable.battery_level_10, MediaViewLayout.this.isNightMode));
      }
      Logger.d(TAG, "battery:" + level);
    }
  }
}
