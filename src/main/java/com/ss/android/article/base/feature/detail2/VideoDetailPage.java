package com.ss.android.article.base.feature.detail2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.action.ActionDispatcher;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.danmaku.DanmakuState;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.detail.presenter.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail2.widget.DeleteView;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.article.base.feature.feed.ab.animation.FeedCardZoomAnimator;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.video.FeedCellHolder;
import com.ss.android.article.base.feature.feed.widget.AnimatorFrameLayout;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VideoCoverParams;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.ui.AnimationEndCallback;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.base.utils.CategoryLogUtils;
import com.ss.android.article.base.utils.LaunchMonitor;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.common.util.DetailStateUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.message.CachedPushMessage;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every per-show field is filled by parseBundle or show() and cleared again in reset(), so one
 * instance is reused for many articles; state left from the last show must be reset before the
 * next parse.
 */
public class VideoDetailPage extends Page implements VideoDetailHost, ResumableActivity {

    /**
     * Hidden until onArticleDeleted shows it; reset() hides it again.
     */
    private DeleteView deleteView;
    /**
     * Extras of the intent from the last applyIntentData call; showVideoFragment writes the
     * resolved ids back into this same bundle before handing it to the content view.
     */
    private Bundle extras;
    /**
     * Replaced by a new DetailVideoContentView on every showVideoFragment call; the feed-facing
     * getters below only delegate to it while it reports canShowToUser.
     */
    DetailVideoContentView videoFragment;
    /**
     * Set to the page itself in onCreate, so it is a Context only after onCreate has run.
     */
    Context appContext;
    MotionFrameLayout videoHolder;
    DetailErrorView errorView;
    FrameLayout contentContainer;
    /**
     * Comes from the second half of the result pair in overlay mode; its viewRef anchor view
     * supplies the player's start size, its position and the exit offset, and it is null in
     * full-page mode.
     */
    public VideoCoverParams transitionInfo;
    ArticleDetailLoader detailPresenter;
    /**
     * show() and dismiss() set it and reset() clears it; isActive() is false while it is set,
     * which makes tryPlayVideo defer the content.
     */
    boolean paused;
    private boolean detailShown;
    /**
     * Set by tryPlayVideo when the page is not yet active; onShow consumes it and builds the
     * content then.
     */
    private boolean pendingShow;
    /**
     * Cached by getVideoController and cleared in onDismiss, so each show builds or fetches a
     * controller afresh.
     */
    private VideoController videoController;
    /**
     * Only read when getVideoController builds a controller in overlay mode; it then takes the
     * place of the shared VideoController instance.
     */
    private VideoController externalController;
    /**
     * Holds what DanmakuService.showDanmaku returned in onShow; when true, onDismiss attaches the
     * service to the page's content view and clears the flag.
     */
    private boolean hasPlacedAd;
    /**
     * Created only in overlay mode during show(); null means every offset computed from it is 0.
     */
    protected MarginInfo margins;

    /**
     * The ids below come from the extras in single-item mode or from the chosen article in list
     * mode; reset() zeroes them all.
     */
    protected long adId;
    protected String downloadAppExtra;
    protected long groupId;
    protected long itemId;
    protected int aggrType;

    protected Article article;
    /**
     * Read from "view_single_id"; chooses between the id-based and the list-based branch of
     * parseBundle and between a placeholder and the real article when requesting details.
     */
    protected boolean singleItemView;

    /**
     * DanmakuState keeps only a WeakReference to its listener, so this field holds the strong
     * reference that keeps the listener from being collected while the page is showing.
     */
    private DanmakuListener layoutListener;


    public VideoDetailPage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout params from the XML are not applied as
        // child params here.
        return inflater.inflate(R.layout.view_video_detail_page, null);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The page itself serves as the Context for later view, resource and logging calls.
        appContext = this;

        // initViews must run first because the retry listener is set on errorView, which is found
        // there.
        initViews();
        setupRetryListener();
    }

    private void initViews() {
        videoHolder = (MotionFrameLayout) findViewById(R.id.detail_video_holder);
        // Moves the holder to the top of its parent's drawing order so the player stays above the
        // content while both slide in.
        videoHolder.bringToFront();
        deleteView = (DeleteView) findViewById(R.id.delete_layout);
        errorView = (DetailErrorView) findViewById(R.id.detail_error_view);
        contentContainer = (FrameLayout) findViewById(R.id.detail_content_container);
        // The background colour is resolved through ThemeResources, so it follows the current
        // theme.
        contentContainer.setBackgroundResource(ThemeResources.resolveResource(R.color.detail_activity_bg_color));
    }

    private void setupRetryListener() {
        // Retry clicks go to DetailActionClickListener, which is built around this page.
        errorView.setOnRetryClickListener(new DetailActionClickListener(this));
    }

    /**
     * Read from "detail_page_display_mode"; 1 is full-page mode and any other value runs the
     * overlay path with a transition; reset() puts it back to 0.
     */
    private int displayMode = 0;
    public boolean isFullPageMode() {
        return displayMode == 1;
    }

    /**
     * Built lazily once and then reused; the loader reports through presenterCallback and
     * weakHandler.
     */
    void ensurePresenter() {
        if (detailPresenter == null) {
            detailPresenter = new ArticleDetailLoader(category, "", null, adId, presenterCallback, weakHandler, 0);
        }
    }

    // -------------------------------------------- enter
    @Override
    public void show() {
        // A false result means there is no intent, parseBundle failed, or an overlay entry came
        // without a valid cover params object; the page is hidden at once.
        if (!applyIntentData(getResult())) {
            hide();
            return;
        }
        final boolean isFullpage = isFullPageMode();
        // Overlay mode also needs handleTransition to place or keep the player for the article; if
        // it cannot, the page is hidden.
        if (!isFullpage && !handleTransition(this.transitionInfo)) {
            hide();
            return;
        }


        // Full-page mode sizes the player to the screen width and derives the height from the
        // article's detail image, bounded by the screen height.
        if (isFullpage && article != null) {
            final int videoWidth = UIUtils.getScreenWidth(this);
            final int videoHeight = FeedCellHolder.computeImageHeight(article.detailVideoImage,
                    videoWidth, false, UIUtils.getScreenHeight(this));

            // Playback starts at once only when there is no dongtai id (0 or less).
            final boolean playNow = dongtaiId <= 0;

            final IMediaLayout mediaLayout = getVideoController().getMediaLayout();

            VideoLayoutHelper.bindVideoLayout(mediaLayout, article, getVideoHolder(),
                    videoWidth, videoHeight, playNow, false);

            // configure transition
            final Activity host = getActivity();
            // The activity's enter transition is resumed only when the cover view of the media
            // layout is an AsyncImageView and could be bound under the shared name
            // "video_detail_cover".
            boolean prepared = false;
            if (mediaLayout != null) {
                final AsyncImageView thumbView = RefUtils.castOrNull(mediaLayout.getCoverView(), AsyncImageView.class);
                prepared = TransitionHelper.bindTransitionImage(host, thumbView, "video_detail_cover");
            }
            if (prepared) {
                ActivityCompat.startPostponedEnterTransition(host);
            }
        }
        // Full-page mode drops the container background; only overlay entries log "enter" and
        // "go_detail".
        if (isFullpage) {
            contentContainer.setBackgroundResource(0);
        } else { // 正常的进入才上报
            reportEnter();
            reportGoDetail(new ItemId(groupId, itemId, aggrType), adId);
        }

        // The retry listener is set again on each show, so the error view always points at this
        // page.
        setupRetryListener();

        // prepare article
        final boolean isVideo = article != null && checkIsVideo();
        if (isVideo) {
            tryPlayVideo();
        } else {
            // Without a playable video the page shows loading and asks the loader for details; the
            // loader's callback drives what happens next.
            errorView.showLoading();
            ensurePresenter();

            // Single-item mode may have no article yet, so a placeholder Article built from the
            // ids is the target and no cached article is passed.
            if (singleItemView) {
                final String key = Article.buildKey(groupId, itemId);
                final Article tmp = new Article(groupId, itemId, aggrType);
                detailPresenter.requestArticleDetailCached(key, null, tmp);
            } else {
                // In list mode parseBundle only succeeds with an article set, so article is
                // non-null here and serves as both cached input and target.
                detailPresenter.requestArticleDetailCached(article.buildKey(), article, article);
            }
        }

        // Set after tryPlayVideo has already run, so any later tryPlayVideo during this show
        // defers to onShow.
        paused = true;

        UIUtils.updateLayout(videoHolder, -3, -2);

        if (!isFullPageMode()) {
            // Margins are captured before the holder margins are reset to 0. offset is the
            // starting distance for the slide-in, and dismiss() reuses it for the exit. Example:
            // holder top margin 120 and media top margin 300 give offset 420.
            margins = new MarginInfo();
            margins.topOffset = ViewUtils.getTopMargin(videoHolder);
            margins.height = ViewUtils.getBottomMargin(videoHolder);
            final IMediaLayout mediaLayout = getVideoController().getMediaLayout();
            if (mediaLayout != null) {
                margins.bottomOffset = ViewUtils.getTopMargin(mediaLayout.getContainerView());
            }
            margins.offset = margins.bottomOffset + margins.topOffset;

            // animate
            UIUtils.updateLayoutMargin(videoHolder, -3, 0, -3, 0);
            setTopMargin(0);
        }
        // Full-page mode has no margins, so the offset passed in is 0 and animateEnter ends at
        // once through the callback.
        animateEnter(margins == null ? 0 : margins.offset, new HideAnimationListener(this));

        // Paired with DetailStateUtils.onExit in dismiss().
        DetailStateUtils.onEnter(getActivity());

        // bind danmaku
        final IMediaLayout mediaLayout = getVideoController().getMediaLayout();
        if (mediaLayout != null) {
            final DanmakuState state = new DanmakuState();
            state.videoController = new WeakReference<IVideoController>(getVideoController());
            layoutListener = new DanmakuGuideAdapter(this);
            state.listener = new WeakReference<DanmakuListener>(layoutListener);
            ServiceManager.get(DanmakuService.class).bindState(mediaLayout.getDanmakuContainer(), state);
        }
    }

    /**
     * Makes the content visible first, then picks one of three entries: full-page mode calls the
     * callback right away, the plain cell style zooms the feed card, and any other style slides
     * and scales the views up from the given offset.
     */
    private void animateEnter(final int offset, AnimationEndCallback callback) {
        UIUtils.setViewVisibility(contentContainer, View.VISIBLE);
        if (isFullPageMode()) {
            if (callback != null) {
                callback.onAnimationEnd(null);
            }
        } else if (CellStyle.isPlainStyle()) {
            // The plain style lays the page out full size and zooms the feed's tab content frame
            // from the tapped cell; the animation runs only when that frame is an
            // AnimatorFrameLayout.
            UIUtils.updateLayout(getContentView(), -1, -1);
            UIUtils.updateLayout(videoHolder, -1, -3);
            // configure parent
            View parent = getContentView().getRootView().findViewById(R.id.realtabcontent);
            if (parent instanceof AnimatorFrameLayout) {
                FeedCardZoomAnimator.startZoomAnimation(appContext,
                        transitionInfo.viewRef.get(), (AnimatorFrameLayout) parent,
                        (ScalableCanvasView) getContentView(), callback);
            }
        } else {
            // The holder slides from offset down to 0 while the content slides the same way and
            // grows from zero height, pinned at its top by the pivot.
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(videoHolder, "translationY", offset, 0);

            contentContainer.setPivotY(0);
            ObjectAnimator contentAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    contentContainer,
                    PropertyValuesHolder
                            .ofFloat("translationY", offset, 0),
                    PropertyValuesHolder.ofFloat("scaleY", (float)0, (float)1));
            AnimatorSet animatorSet = new AnimatorSet();

            final int screenWidth = UIUtils.getScreenWidth(appContext);
            final Pair<Boolean, Double> pair = VideoLayoutHelper.getVideoProportionInfo(article);
            final boolean hasExpand = VideoLayoutHelper.isSupportedRatio(
                    screenWidth, getVideoController().getMediaViewHeight());
            // The video keeps its default ratio when the page jumps to comments, comes from a
            // dongtai, or the article's ratio data does not support zoom.
            final boolean notFeedVideo = jumpComment || dongtaiId > 0 || !pair.first;

            if (Logger.debug()) {
                Logger.d("VideoDetailPage", "doExpandAnim:hasExpand = " + hasExpand + ", keepDefaultRatio = " + notFeedVideo
                        + ", supportZoom = " + pair.first + ", ratio = " + pair.second);
            }
            // The height also animates when an expandable player keeps the default ratio or a
            // non-expandable one uses the article's own ratio. Example: width 1080 and hasExpand
            // true give 1080 / (16/9) = 607; hasExpand false with ratio 1.5 gives 720.
            if ((hasExpand && notFeedVideo)
                    || (!hasExpand && !notFeedVideo && pair.first)) {
                final int fromHeight = getVideoController().getMediaViewHeight();
                final int toHeight = (int) (screenWidth / (hasExpand ? 16d / 9d : pair.second));
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
                // Each interpolated height from fromHeight to toHeight goes to
                // AlphaUpdateListener.
                valueAnimator.addUpdateListener(new AlphaUpdateListener(this));

                animatorSet.playTogether(objectAnimator, contentAnimator, valueAnimator);
            } else {
                animatorSet.playTogether(objectAnimator, contentAnimator);
            }
            // The caller's callback reaches the end of the animation through
            // AlphaAnimatorListener; all parts share 500 ms and a fast-out-slow-in curve.
            animatorSet.addListener(new AlphaAnimatorListener(this, callback));
            animatorSet.setDuration(500).setInterpolator(createInterpolator());
            animatorSet.start();

        }
    }

    private Interpolator createInterpolator() {
        return new FastOutSlowInInterpolator();
    }


    /**
     * Runs the content setup that tryPlayVideo deferred, paints the holder black, tells the media
     * layout the detail is shown and, only when media is shown, places danmaku in the page root
     * right below the video holder.
     */
    @Override
    public void onShow() {
        super.onShow();

        if (pendingShow) {
            pendingShow = false;
            showVideoFragment();
        }

        if (videoHolder != null) {
            videoHolder.setBackgroundResource(R.color.black);
        }

        final IMediaLayout mediaLayout = videoController != null ? videoController.getMediaLayout() : null;
        if (mediaLayout != null) {
            mediaLayout.onDetailShown();
        }

        if (videoController != null && videoController.isMediaShown()) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.detail_video_holder);
            hasPlacedAd = ServiceManager.get(DanmakuService.class).showDanmaku(
                    getVideoController(), article, (ViewGroup) findViewById(R.id.video_detail_page_root),
                    false, params);
        }
    }

    // ---------------------------------------------- parse
    public boolean applyIntentData(Pair<Intent, ?> result) {
        // Returns true only when parseBundle succeeds and either the page is in full-page mode or
        // the pair's second item is a VideoCoverParams with both a cell and an anchor view
        // reference; any other second item falls through to false.
        if (result != null && result.first != null) {
            final Intent intent = result.first;
            extras = intent.getExtras();
            if (parseBundle()) {
                switch (displayMode) {
                    case 1:
                        return true;
                    default:
                        if (result.second != null && VideoCoverParams.class.isInstance(result.second)) {
                            VideoCoverParams params = (VideoCoverParams) result.second;
                            boolean valid = params.cellRef != null && params.viewRef != null;
                            // valid is already true on this path, so transitionInfo always takes
                            // the params here.
                            transitionInfo = valid ? (VideoCoverParams) result.second : null;
                            return valid;
                        }
                }
                return false;
            }
        }
        return false;
    }

    private boolean handleTransition(VideoCoverParams transitionInfo) {
        // Returns whether the player was taken into the detail; false makes show() hide the page.
        // The player must exist and the article must carry a video id.
        if (this.article == null || transitionInfo == null) {
            return false;
        }

        final VideoController controller = getVideoController();
        final String videoKey = this.article.videoId;

        // jointly compute width & height
        int videoWidth;
        int videoHeight;
        final View anchorView = transitionInfo.viewRef.get();
        final int screenWidth = UIUtils.getScreenWidth(appContext);
        // The plain style sizes the player to the screen width and the article's ratio, or 16:9
        // when the ratio is not supported; example: width 1080 at 16:9 gives 607. Other styles
        // copy the anchor view's size, or the size stored in the params when the view is gone.
        if (CellStyle.isPlainStyle()) {
            Pair<Boolean, Double> pair = VideoLayoutHelper.getVideoProportionInfo(article);
            videoWidth = screenWidth;
            videoHeight = (int) (videoWidth / (pair.first ? pair.second : 16d / 9d));
        } else {
            videoWidth = anchorView != null ? anchorView.getWidth() : transitionInfo.width;
            videoHeight = anchorView != null ? anchorView.getHeight() : transitionInfo.height;
        }

        // compute animation
        boolean animated;
        Runnable action = null;
        // When the shared player already holds this video it is kept as it is: playing goes on, a
        // completed one gets a deferred stop task, and an idle one just enters the detail.
        if (TextUtils.isEmpty(videoKey)) {
            animated = false;
        } else if (controller.isPlayerPlaying() // 播放中
                && TextUtils.equals(controller.getVideoKey(), videoKey)) {
            animated = true;
        } else if (controller.isCompleted()
                && TextUtils.equals(controller.getVideoKey(), videoKey)) {
            action = new DeferredStopTask(this, controller);
            animated = true;
        } else if (controller.isPlaybackIdle()
                && TextUtils.equals(controller.getVideoKey(), videoKey)) {
            animated = true;
        } else if (anchorView != null) {

            // A different video with a live anchor view gets the player bound at the cell's size,
            // placed over the cell, and a task that starts this article's video.
            final IMediaLayout mediaLayout = controller.getMediaLayout();

            VideoLayoutHelper.bindVideoLayout(mediaLayout, article, videoHolder,
                    videoWidth, videoHeight, false, false);

            // place the media layout over the anchor view
            if (mediaLayout != null && !CellStyle.isPlainStyle()) {
                final FrameLayout.LayoutParams lp = mediaLayout.getFrameLayoutParams();
                if (lp != null) {
                    int[] contentLocation = new int[2];
                    anchorView.getLocationInWindow(contentLocation);
                    int[] parentLocation = new int[2];
                    videoHolder.getLocationInWindow(parentLocation);
                    // Window coordinates make the margin relative to the holder. Example: cell at
                    // window y 500 and holder at y 100 give topMargin 400; leftMargin takes the
                    // cell's window x as it is.
                    final int topDiff = contentLocation[1] - parentLocation[1];
                    lp.topMargin = topDiff;
                    lp.leftMargin = contentLocation[0];
                    lp.gravity = (Gravity.TOP | Gravity.LEFT);

                    mediaLayout.setLayoutParams(lp);
                }
            }

            action = new PlayVideoTask(this, controller, article, videoKey, videoWidth, videoHeight);

            animated = true;
        } else {
            animated = false;
        }

        // dispatch callback
        if (action != null) {
            // Any task goes through dispatchPlaybackCallback wrapped in a DetailLoginCallback,
            // with the ad id and the article's group id.
            long adGroupId = article == null ? 0 : article.groupId;
            VideoLayoutHelper.dispatchPlaybackCallback(appContext, adId, adGroupId,
                    new DetailLoginCallback(this, action));
        }

        // Entering the detail turns the controller's feed mode off; onDismiss turns it back on.
        if (animated) {
            controller.mIsFeedMode = false;
            final IMediaLayout layout = controller.getMediaLayout();
            if (layout != null) {
                layout.onEnterDetail();
            }
        }
        return animated;
    }

    boolean isClickRelated() {
        // True only for the two related-video sources.
        return "click_related".equals(detailSource)
                || "click_subv_hashtag".equals(detailSource);
    }

    public void setExternalController(VideoController controller) {
        // Has an effect only before getVideoController has cached a controller, since the cached
        // one is returned until onDismiss clears it.
        this.externalController = controller;
    }

    public VideoController getVideoController() {
        // Full-page mode builds its own controller on the holder. Overlay mode reuses the external
        // or shared controller, restyling it and hiding its controls when it already has a media
        // layout, or binding it to this page's holder when it has none.
        if (videoController == null) {
            EnumSet<IVideoController.VideoControllerStyle> styles = EnumSet.of(
                    IVideoController.VideoControllerStyle.Style_hideCloseBtn,            // 播放控制层没有关闭按钮
                    IVideoController.VideoControllerStyle.Style_alwaysShowBackBtn,       // 显示返回按钮
                    IVideoController.VideoControllerStyle.Style_alwaysShowMediaView,
                    IVideoController.VideoControllerStyle.Style_fixedSize);

            VideoController controller;
            if (isFullPageMode()) {
                controller = new VideoController(activity, getVideoHolder(), false, styles);
            } else {
                controller = externalController != null ? externalController : VideoController.getInstance();
                final IMediaLayout layout = controller.getMediaLayout();
                if (layout != null) {
                    controller.setControlStyle(false, styles);
                    layout.setControlsVisible(false);
                } else {
                    controller.bindContext(appContext, getVideoHolder(), false, styles);
                }
            }

            // The close listener is set each time a controller is cached; onDismiss clears it.
            controller.setCloseListener(controllerCallback);

            videoController = controller;
        }

        return videoController;
    }

    public VideoController getCurrentController() {
        // Unlike getVideoController this never creates one, so it is null before first use and
        // after onDismiss.
        return videoController;
    }

    private boolean parseBundle() {
        // Fills the page's fields from the extras and returns false when there is no bundle, a
        // single item has no positive group id, the list type is not accepted, list type 1 has no
        // category, or no article can be found in list mode. Fields are overwritten, not cleared;
        // reset() does the clearing.
        final Bundle args = getExtrasBundle();
        if (args == null) {
            return false;
        }

        displayMode = args.getInt("detail_page_display_mode", 0);
        final boolean fromNotication = args.getBoolean("from_notification", false);
        gdExtJson = args.getString("gd_ext_json");

        category = args.getString("category");
        messageMute = args.getBoolean("message_mute", false);

        // An explicit "detail_source" wins; a notification entry without one falls back to
        // "click_apn".
        if (args.containsKey("detail_source")) {
            detailSource = args.getString("detail_source");
        } else if (fromNotication) {
            detailSource = "click_apn";
        }
        if (fromNotication) {
            messageObj = CachedPushMessage.fromJson(args.getString("message_obj"));
        }
        // A stay_tt of 0 also reads the previous task's id and intent URI, which exitPage uses to
        // return to that task.
        if (args.containsKey("stay_tt")) {
            stayTt = args.getInt("stay_tt");
            if (stayTt == 0) {
                previousTaskId = args.getInt("previous_task_id");
                previousTaskIntent = args.getString("previous_task_intent");
            }
        }
        singleItemView = args.getBoolean("view_single_id", false);
        jumpComment = args.getBoolean("is_jump_comment", false);
        dongtaiId = args.getLong("dongtai_id", 0);
        final AppData appData = AppData.getInstance();
        // Kept for onArticleDeleted, which shows this text as the title of a deleted article.
        articleDeletedText = this.appContext.getString(R.string.info_article_deleted);

        // singleItem Mode
        if (singleItemView) {
            groupId = args.getLong("group_id", 0);
            itemId = args.getLong("item_id", 0);
            aggrType = args.getInt("aggr_type", 0);
            flags = args.getLong("flags", 0);
            // Nonzero entry flags are mapped bit by bit onto groupFlags and bit 0x1 gives the
            // article type. Example: flags 0x10041 ORs in 0x20000 and 0x40 and sets articleType 1.
            // With no flags both values come straight from the extras.
            if (flags != 0) {
                // map the entry flags onto group flags
                if ((flags & 0x10000L) > 0) {
                    groupFlags |= 0x20000;
                }
                if ((flags & 0x40L) > 0) {
                    groupFlags |= 0x40;
                }
                if ((flags & 0x40000L) > 0) {
                    groupFlags |= 0x40000;
                }
                articleType = (int) (flags & 0x1);
            } else {
                groupFlags = args.getInt("group_flags", 0);
                articleType = args.getInt("article_type", -1);
            }
            // Checked after the flags are parsed, so a missing group id still rejects the entry.
            if (groupId <= 0) {
                return false;
            }
            fromGid = args.getLong("from_gid", 0);
            adId = args.getLong("ad_id", 0);
            if (adId > 0) {
                downloadAppExtra = args.getString("bundle_download_app_extra");
            }

            // load article
            final String key = Article.buildKey(groupId, itemId); // 仅由groupId, itemId构成的key
            // The cache key needs both ids, so the lookup is skipped when item_id is 0 or less.
            if (itemId > 0) {
                article = appData.getCellRefByKey(key);
            }

            Pair<Intent, ?> result = getResult();
            // A full-page entry that misses the cache may carry the Article itself as the second
            // item of the result pair.
            if (isFullPageMode() && article == null) {
                if (result != null && result.second instanceof Article) {
                    article = (Article) result.second;
                }
            }
            // A found article's own flags and type replace the ones taken from the extras.
            if (article != null) {
                groupFlags = article.groupFlags;
                articleType = article.articleType;
            }
        } else { // group mode
            listType = args.getInt("list_type", 0);
            // The accepted list types are 1, 2, 3, 4, 6, 7, 8, 10 and 11, the same ones
            // getEnterFrom maps to entry names.
            if (listType != 1
                    && listType != 2
                    && listType != 6
                    && listType != 7
                    && listType != 3
                    && listType != 4
                    && listType != 8
                    && listType != 10
                    && listType != 11) {
                return false;
            } else if (listType == 1 && StringUtils.isEmpty(category)) {
                return false;
            }

            // from related video
            if (args.getBoolean("is_feed_related_video", false)) {
                // A related-video entry takes its article, ad id and log extra from the app's
                // current cell, not from the feed list.
                CellRef cellRef = appData.getCurrentCell();
                if (cellRef != null && cellRef.article != null) {
                    article = cellRef.article;
                    adId = cellRef.adId;
                    article.setVisibleFlag(cellRef.mIsPgcSubscribed);
                    groupId = article.groupId;
                    itemId = article.itemId;
                    aggrType = article.subType;
                    groupFlags = article.groupFlags;
                    articleType = article.articleType;
                    if (adId > 0) {
                        downloadAppExtra = cellRef.logExtra;
                    }
                } else {
                    return false;
                }
            } else { // from feed
                // A feed entry takes the cell at the list's cursor, unwrapped to the cell actually
                // displayed; an out-of-range cursor or a non-article cell leaves article null and
                // the parse fails.
                FeedListState holder = appData.getFeedListState(listType, category);
                if (holder == null) {
                    return false;
                }
                List<CellRef> refs = holder.cellRefs;
                if (refs == null || refs.isEmpty()) {
                    return false;
                }
                int cursor = holder.cursor;
                if (cursor >= 0 && cursor < refs.size()) {
                    CellRef cellRef = CellRef.getRealDisplayRef(refs.get(cursor));
                    if (cellRef != null && cellRef.isArticle() && cellRef.article != null) {
                        adId = cellRef.adId;
                        article = cellRef.article;
                        article.setVisibleFlag(cellRef.mIsPgcSubscribed);
                        groupId = article.groupId;
                        itemId = article.itemId;
                        aggrType = article.subType;
                        groupFlags = article.groupFlags;
                        articleType = article.articleType;
                        if (adId > 0) {
                            downloadAppExtra = cellRef.logExtra;
                        }
                    }
                }
                if (article == null) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean isExportedActivity(Activity host, Intent intent) {
        // Resolves with no extra flags; false when nothing resolves or the target activity is not
        // exported.
        final ResolveInfo info = host.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null && info.activityInfo.exported;
    }

    private boolean isNotificationSource() {
        // True for the three push and alert sources; exitPage passes detailSource as the launch
        // type only in this case.
        return "click_apn".equals(detailSource)
                || "click_news_alert".equals(detailSource)
                || "click_news_notify".equals(detailSource);
    }

    /**
     * The params object is written back through setLayoutParams so the new margin takes effect;
     * nothing happens when there is no layout or no frame params.
     */
    void setTopMargin(int margin) {
        final IMediaLayout layout = getVideoController().getMediaLayout();
        if (layout == null) {
            return;
        }

        final FrameLayout.LayoutParams lp = layout.getFrameLayoutParams();
        if (lp != null) {
            lp.topMargin = margin;
            layout.setLayoutParams(lp);
        }
    }

    private boolean checkIsVideo() {
        // In debug builds a non-video article throws here instead of returning false.
        updateVideoFlag();
        if (!isVideoArticle && Logger.debug()) {
            throw new IllegalStateException(groupId + " is not a video article.");
        }
        return isVideoArticle;
    }

    private boolean isVideoArticle;

    private void updateVideoFlag() {
        // The video flag may come from groupFlags or from the raw entry flags. A single item with
        // no article yet keeps the flag, while list mode also needs an article with a playable
        // video.
        isVideoArticle = CellRefMerger.hasSpipeFlag(groupFlags) || CellRefMerger.hasSpipeFlag(flags);
        if (isVideoArticle) {
            if (singleItemView) {
                if (article != null && !article.hasPlayableVideo()) {
                    isVideoArticle = false;
                }
            } else { // from cellRef
                if (article == null || !article.hasPlayableVideo()) {
                    isVideoArticle = false;
                }
            }
        }
    }

    /**
     * Does nothing unless there is an article or single-item ids to rebuild a key from. Unlike
     * show(), it calls the non-cached request.
     */
    void retryLoad() {
        // When there is no article, null goes as the cached article and a placeholder built from
        // the ids is the target.
        final Article article = this.article;
        if (singleItemView || article != null) {
            errorView.showLoading();
            final String key;
            final Article tmp;
            if (article != null) {
                key = article.buildKey();
                tmp = article;
            } else {
                key = Article.buildKey(groupId, itemId);
                tmp = new Article(groupId, itemId, aggrType);
            }
            ensurePresenter();
            detailPresenter.requestArticleDetail(key, article, tmp);
        }
    }

    // ---------------------------------------------- feed
    @Override
    public int getReadPct() {
        // Each of these delegating calls answers 0, false or nothing while the content view is
        // missing or cannot show to the user.
        return videoFragment != null && videoFragment.canShowToUser() ?
                videoFragment.getReadPct() : 0;
    }

    @Override
    public long getStayTime() {
        return videoFragment != null && videoFragment.canShowToUser() ?
                videoFragment.getStayTime() : 0;
    }

    @Override
    public int getVideoHeight() {
        return videoFragment != null && videoFragment.canShowToUser() ?
                videoFragment.getVideoHeight() : 0;
    }

    @Override
    public boolean shouldShowVideo(Article article) {
        // The push message is dropped on every call, even when the answer is false.
        messageObj = null;
        return videoFragment != null && videoFragment.canShowToUser()
                && videoFragment.shouldShowVideo(article);
    }

    @Override
    public boolean shouldShowVideoAt(Article article, int y) {
        messageObj = null;
        return videoFragment != null && videoFragment.canShowToUser()
                && videoFragment.shouldShowVideoAt(article, y);
    }

    @Override
    public void setVideoListener(VisibilityListener listener) {
        if (videoFragment != null && videoFragment.canShowToUser()) {
            videoFragment.setVideoListener(listener);
        }
    }

    @Override
    public void onItemSent(CommentModel model) {
        if (videoFragment != null && videoFragment.canShowToUser()) {
            videoFragment.onItemSent(model);
        }
    }

    // ----------------------------------------------- message
    boolean messageMute;
    /**
     * Parsed from "message_obj" only for notification entries and dropped by the shouldShowVideo
     * calls.
     */
    CachedPushMessage messageObj;
    /**
     * Read from "dongtai_id"; above 0 it stops immediate playback in full-page mode and keeps the
     * default video ratio in the enter animation.
     */
    private long dongtaiId;

    /**
     * weakHandler is handed to the detail loader, but messages arriving here are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // NOOP
    }

    //--------------------------------- self & others
    @Override
    public boolean isViewValid() {
        // False once the hosting activity is finishing, even while the page still counts as
        // showing.
        return isShowing() && !activity.isFinishing();
    }
    @Override
    public boolean isActive() {
        // Also false while paused, which is set during show() and dismiss().
        return isViewValid() && !isPaused();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to the content view when there is one.
        if (videoFragment != null) {
            videoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isPaused() { return paused; }

    boolean isVideoPlaying() {
        // False when no controller is cached, without creating one.
        return videoController != null && videoController.isPlayerPlaying();
    }

    /**
     * The page's own show steps (onShow, attached listeners) run once the enter animation has
     * ended; show() only starts that animation.
     */
    void showSlideHint() {
        super.show();
    }

    /**
     * The page's own teardown runs once the exit animation has ended; dismiss() only starts it.
     */
    void onAnimationFinished() {
        super.dismiss();
    }

    // --------------------------------simple getters
    Bundle getExtrasBundle() {
        return this.extras;
    }
    Article getArticle() {
        return this.article;
    }

    public MotionFrameLayout getVideoHolder() {
        return videoHolder;
    }
    DetailErrorView getErrorView() {
        return errorView;
    }

    void tryPlayVideo() {
        // Nothing happens for an invalid view or a missing article; an inactive page shows loading
        // and leaves the content setup to onShow.
        if (isViewValid() && article != null) {
            if (isActive()) {
                showVideoFragment();
            } else {
                errorView.showLoading();
                pendingShow = true;
            }
        }
    }

    // --------------------------------------- video
    private void showVideoFragment() {
        // Writes the resolved ids back into the extras so the content view gets them even when the
        // intent carried only a list position. article must be non-null here.
        Bundle bundle = getExtrasBundle();
        if (bundle != null) {
            bundle.putLong("ad_id", adId);
            bundle.putString("bundle_download_app_extra", downloadAppExtra);
            bundle.putLong("group_id", groupId);
            bundle.putLong("item_id", itemId);
        }

        // The content plays the page's video as it binds its info (a feed video handed on plays
        // on); else it lets the player go.
        article.autoPlay = true;
        addVideoFragment();
        videoFragment.setup(bundle);
    }

    private void addVideoFragment() {
        // Any previous content view is detached before the new one is added at index 0, below
        // every child the container already holds.
        UIUtils.detachFromParent(videoFragment);
        videoFragment = new DetailVideoContentView(appContext);
        videoFragment.setVideoDetailPage(this);
        videoFragment.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.addView(videoFragment, 0);
    }

    // -------------------------------------- back press & dismiss
    @Override
    public void finish() {
        // A slide gesture reports the exit as "gesture", anything else as "page_close_key".
        exitPage(isSlideFinished() ? "gesture" : "page_close_key");
    }

    private void reportBack(String from) {
        // Logs "detail_back" with the group id and the page's entry name as "enter_from".
        EventLogger.onEvent(this, "detail_back", from, groupId, 0L, JsonUtils.newJsonObject("enter_from", getEnterFrom()));
    }

    public void exitPage(String from) {
        // The exit is reported before a fullscreen player gets the chance to consume it, so a back
        // press that only leaves fullscreen is still logged.
        reportBack(from);

        // handle fullscreen
        VideoController controller = getCurrentController();
        if (controller != null && controller.isFullScreen()) {
            if (controller.onBackPressed(activity)) {
                return; // fullscreen is consumed
            }
        }

        // handle dismiss
        if (isFullPageMode()) {
            if (singleItemView) {
                // stayTt is 1 unless the extras set it, so only stay_tt 0 takes the path back to a
                // previous task.
                final boolean is_resurry_from_task = stayTt == 0;

                final Activity activity = getActivity();
                Intent intent = null;
                // When this page is the task's root and is not returning to a previous task, the
                // app's launch intent relaunches the app, clearing activities above it.
                if (activity.isTaskRoot() && !is_resurry_from_task) {
                    intent = PackageUtils.getLaunchIntent(this, this.getPackageName());
                }
                boolean handled = false;

                if (intent != null) { // relaunch
                    LaunchMonitor.begin(10000);
                    intent.putExtra("quick_launch", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("app_launch_type", isNotificationSource() ? detailSource : "");
                    startActivity(intent);
                } else if (is_resurry_from_task && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                    try {
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        // Index 0 of the recent tasks is the current one, so the task at index 1
                        // must be the recorded previous task before its stored intent is started.
                        List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                        ActivityManager.RecentTaskInfo outtask = null;
                        if (taskList != null && taskList.size() > 1) {
                            outtask = taskList.get(1);
                        }
                        if (outtask != null && outtask.id == previousTaskId) {
                            Intent appIntent = Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME);
                            // The parsed intent loses its selector and URI grant flags, gets
                            // new-task and clear-top, and starts only when it resolves to an
                            // exported activity; any exception is swallowed.
                            appIntent.setSelector(null);
                            appIntent.setFlags(appIntent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (isExportedActivity(activity, appIntent)) {
                                startActivity(appIntent);
                                handled = true;
                            }
                        }
                    } catch (Exception e) { }
                }
            } else {
                // A full-page list entry only sets RESULT_OK on the activity before hiding.
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }

        // hide
        hide();
    }

    @Override
    public void dismiss() {
        // Pausing first makes isActive() false for the rest of the exit.
        paused = true;

        View anchorView = null;
        if (transitionInfo != null && transitionInfo.viewRef != null) {
            anchorView = transitionInfo.viewRef.get();
        }

        IVideoController controller = getCurrentController();
        // The player is released and rebound for the way back when the article is not marked
        // hidden or the player is still playing. It gets the anchor cell's size when there is
        // transition info, or the full-page screen-derived size otherwise.
        if (controller != null && (article != null && !article.hidden || controller.isPlayerPlaying())) { // 不是删除状态
            controller.releaseMedia();

            int videoWidth = -1, videoHeight = -1;
            final IMediaLayout mediaLayout = controller.getMediaLayout();
            if (transitionInfo != null && mediaLayout != null) {
                videoWidth = (anchorView != null ? anchorView.getWidth() : transitionInfo.width);
                videoHeight = (anchorView != null ? anchorView.getHeight() : transitionInfo.height);
            } else if (article != null) {
                videoWidth = UIUtils.getScreenWidth(this);
                videoHeight = FeedCellHolder.computeImageHeight(article.detailVideoImage,
                        videoWidth, false, UIUtils.getScreenHeight(this));
            }

            VideoLayoutHelper.bindVideoLayout(mediaLayout, article, getVideoHolder(),
                    videoWidth, videoHeight, true, true);
        }

        // The cell may have moved since entry, so the offset is measured again from the anchor's
        // current top inside the content view. Example: topOffset 120, old offset 420, cell now at
        // 600 give bottomOffset 480 and offset 600.
        if (margins != null) {
            // compute offset
            int newOffset = margins.offset;
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (anchorView != null && content != null) {
                int offset = ViewUtils.getTopOffset(content, anchorView);
                if (offset != margins.offset) {
                    newOffset = offset;
                }
            }
            if (newOffset != margins.offset) {
                margins.bottomOffset = newOffset - margins.topOffset;
                margins.offset = newOffset;
            }
        }
        animateOut(margins == null ? 0 : margins.offset, new DetailAnimationListener(this));

        DetailStateUtils.onExit(getActivity());
    }

    /**
     * Full-page mode ends at once through the callback. Overlay mode clears running animations on
     * the three views and slides the page out to the right, or calls the callback directly when
     * the page is already finished.
     */
    private void animateOut(int offset, AnimationEndCallback callback) {
        if (isFullPageMode()) {
            if (callback != null) {
                callback.onAnimationEnd(null);
            }
        } else {
            View handler = getContentView();
            UIUtils.clearAnimation(handler);
            UIUtils.clearAnimation(videoHolder);
            UIUtils.clearAnimation(contentContainer);
            final Animation animation = isFinished() ? null : AnimationUtils.loadAnimation(appContext, R.anim.slide_out_right);
            if (animation != null) {
                animation.setAnimationListener(callback);
                handler.startAnimation(animation);
            } else if (callback != null) {
                callback.onAnimationEnd(null);
            }
        }
    }

    static class MarginInfo {
        /**
         * topOffset holds the holder's top margin, bottomOffset the media container's top margin
         * and height the holder's bottom margin, all captured in show().
         */
        int topOffset, bottomOffset, height;
        int offset; // topOffset + bottomOffset
    }

    /**
     * Overlay mode gives the shared controller its feed control style back and hides its layout;
     * in both modes the controller is detached, loses its close listener and returns to feed mode.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        boolean isFullDataMode = isFullPageMode();

        final VideoController controller = getCurrentController();
        if (controller != null) {
            final IMediaLayout layout = controller.getMediaLayout();
            if (layout != null && !isFullDataMode) {
                controller.setControlStyle(true, null);
                layout.setVisibilityState(View.GONE);
            }
            controller.onDetach();
            controller.clearCloseListener();
            controller.mIsFeedMode = true;

            final DanmakuService service = ServiceManager.get(DanmakuService.class);
            // Danmaku placed in onShow goes back to the page's content view, and the danmaku
            // container is unbound from this page's state.
            if (hasPlacedAd) {
                hasPlacedAd = false;
                service.attachToContainer((ViewGroup) getContentView());
            }

            if (layout != null) {
                service.bindState(layout.getDanmakuContainer(), null);
            }
        }
        // Clearing the cache makes the next show fetch or build a controller again.
        videoController = null;

        if (article != null) {
            AppData.getInstance().removeRecentItem(article);
        }
        if (videoFragment != null) {
            videoFragment.unregisterFromPage();
        }
        // Full-page mode keeps its fields; only overlay mode resets the page for reuse.
        if (!isFullDataMode) {
            reset();
        }
    }

    @Override
    public void reset() {
        // Views go back to their idle look and every per-show field to the value its initializer
        // gives, such as articleType -1 and previousTaskId -1.
        super.reset();

        UIUtils.setViewVisibility(deleteView, View.GONE);
        // animateEnter shows the container; hidden again so the closed page leaves the feed uncovered.
        UIUtils.setViewVisibility(contentContainer, View.GONE);
        if (errorView != null) {
            errorView.hide();
        }
        // Any throwable from detaching is ignored so the remaining resets still run.
        try {
            UIUtils.detachFromParent(videoFragment);
        } catch (Throwable t) { }
        if (videoHolder != null) {
            videoHolder.setBackgroundResource(0);
            UIUtils.updateLayout(videoHolder, -3, -1);
        }
        View contentView = getContentView();
        if (contentView != null) {
            // Restores full opacity so a reused page does not start partly transparent.
            contentView.setAlpha(1.0f);
        }

        margins = null;
        displayMode = 0;
        transitionInfo = null;
        extras = null;
        videoFragment = null;
        paused = false;
        article = null;
        detailShown = false;
        pendingShow = false;
        adId = 0;
        downloadAppExtra = null;
        groupId = 0;
        itemId = 0;
        aggrType = 0;
        groupFlags = 0;
        flags = 0;
        articleType = -1;
        fromGid = 0;
        gdExtJson = null;
        previousTaskId = -1;
        previousTaskIntent = null;
        listType = 0;
        category = null;
        dongtaiId = 0;
        jumpComment = false;
        messageMute = false;
        detailSource = null;
    }

    public void onDislike(List<StringFlagPair> reasonList, boolean removeCellOnly) {
        // When the feed gave a removal listener and only the cell should go, the cell is removed
        // without sending a dislike; otherwise the dislike is sent and a toast task runs 500 ms
        // later. Both ways leave with "page_action_dislike".
        if (transitionInfo != null && transitionInfo.cellRemovedListener != null && removeCellOnly) {
            CellRef cellRef = transitionInfo.cellRef;
            transitionInfo.cellRemovedListener.onCellRemoved(cellRef);
        } else {
            sendDislike(reasonList);

            AppContext.getMainHandler().postDelayed(new DislikeToastTask(this), 500L);
        }
        exitPage("page_action_dislike");
    }

    /**
     * Sends nothing without an article. Only reasons whose flag is set are listed. Example: ("a",
     * true) and ("b", false) give {"extra":"","filter_words":["a"]}.
     */
    private void sendDislike(List<StringFlagPair> reasonList) {
        if (article != null) {
            long groupId = article.groupId;
            long itemId = article.itemId;
            int subtype = article.subType;
            long now = System.currentTimeMillis();
            JSONObject extra = JsonUtils.newJsonObjectPair("extra", "");
            try {
                JSONArray ary = new JSONArray();
                for (StringFlagPair pair : reasonList) {
                    if (pair.flag) {
                        ary.put(pair.first);
                    }
                }
                extra.put("filter_words", ary);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String strExtra = extra.toString();
            ItemAction tempAction = new ItemAction("dislike", new ItemId(groupId, itemId, subtype),
                    3, now, strExtra);
            // The action carries the article's ids and subtype with the current time in
            // milliseconds.
            ActionDispatcher actionSender = new ActionDispatcher(appContext);
            actionSender.onAction(tempAction, article);
        }
    }

    private JSONObject buildExtraJson() {
        // Starts from gd_ext_json, falls back to an empty object when it is empty or not valid
        // JSON, and adds from_gid only when above 0. Example: {"x":1} with fromGid 5 gives
        // {"x":1,"from_gid":5}. The result is never null.
        JSONObject jsonObject = null;
        try {
            if (! StringUtils.isEmpty(gdExtJson)) {
                try {
                    jsonObject = new JSONObject(gdExtJson);
                } catch (Exception e) {
                }
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (fromGid > 0) {
                jsonObject.put("from_gid", fromGid);
            }
        } catch (JSONException e) {
            // do nothing
        }
        return jsonObject;
    }

    public String getEnterFrom() {
        // An explicit detail source wins; otherwise the list type picks the name. Example: list
        // type 1 with category "video" gives "click_video", and "__all__" gives "click_headline".
        // With no matching rule the source is returned unchanged, which may be null.
        String enterFrom = detailSource;
        if (StringUtils.isEmpty(enterFrom)) {
            if (listType == 1) {
                if ("__all__".equals(category)) {
                    enterFrom = "click_headline";
                }
                else if (!StringUtils.isEmpty(category)) {
                    enterFrom = "click_" + category;
                }
            } else if (listType == 3) {
                enterFrom = "click_search";
            } else if (listType == 4) {
                enterFrom = "click_pgc_list";
            } else if (listType == 2) {
                enterFrom = "click_favorite";
            } else if (listType == 6) {
                enterFrom = "click_video_history";
            } else if (listType == 7) {
                enterFrom = "click_video_like";
            } else if (listType == 8) {
                enterFrom = "click_pgc";
            } else if (listType == 10) {
                enterFrom = "click_homepage";
            } else if (listType == 11) {
                enterFrom = "click_my_video";
            }
        }
        return enterFrom;
    }

    private void reportEnter() {
        logDetail("enter");
    }

    private void reportGoDetail(ItemId itemId, long adId) {
        // has_zz_comment is always 0, and hashtag data for the article is added to the same
        // object.
        JSONObject extJson = buildExtraJson();
        if (extJson != null) {
            try {
                extJson.put("has_zz_comment", 0);
                Hashtag.attachToLog(article, extJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logEvent("go_detail", itemId, adId, extJson);
    }

    private void logEvent(String tag, ItemId itemId, long adId, JSONObject extJson) {
        // An empty tag logs nothing. item_id and aggr_type are added only when absent, so values
        // from gd_ext_json take precedence.
        String enterFrom = getEnterFrom();

        if (StringUtils.isEmpty(tag)) {
            return;
        }
        long itemIdId = 0;
        int aggrType = 0;
        if (itemId != null) {
            itemIdId = itemId.itemId;
            aggrType = itemId.subType;
        }
        try {
            if (extJson == null) {
                extJson = new JSONObject();
            }
            if (!extJson.has("item_id")) {
                extJson.put("item_id", itemIdId);
            }
            if (!extJson.has("aggr_type")) {
                extJson.put("aggr_type", aggrType);
            }
        } catch (Exception e) {
            // do nothing
        }
        EventLogger.onEvent(appContext, tag, enterFrom, itemId != null ? itemId.groupId : 0, adId, extJson);
        // go_detail is also sent through AppLog with a copy of the extras, the entry name split
        // into enter_from and category_name, the group id as a string, a staging flag and the
        // article's log_pb.
        if (StringUtils.equal("go_detail", tag)) { // old AppLog
            JSONObject jsonObj = new JSONObject();
            com.ss.android.common.util.json.JsonUtils.putAll(jsonObj, extJson);
            com.ss.android.common.util.json.JsonUtils.putPairs(jsonObj,
                    "enter_from", CategoryLogUtils.getEnterFrom(enterFrom),
                    "category_name", CategoryLogUtils.getCategoryName(enterFrom),
                    "group_id", String.valueOf(itemId.groupId), "_staging_flag", "1");
            if (article != null) {
                com.ss.android.common.util.json.JsonUtils.putObject(jsonObj, "log_pb", article.logPb);
            }
            AppLog.sendEvent("go_detail", jsonObj);
        }
    }
    private void logDetail(String label) {
        // Logs under the "detail" event with the given label.
        EventLogger.onLabelEvent(appContext, "detail", label);
    }

    // --------------------------------------- member pairs --------------------------------------
    protected int groupFlags = 0;
    /**
     * Raw entry flags read only in single-item mode; updateVideoFlag checks them alongside
     * groupFlags.
     */
    protected long flags;
    /**
     * -1 is the value when nothing supplied a type; reset() returns to it.
     */
    protected int articleType = -1;
    protected String gdExtJson = null;
    protected int listType;
    protected String category;

    protected long fromGid;

    protected String detailSource = null;
    /**
     * 1 until the extras say otherwise; 0 marks an entry that should return to the recorded
     * previous task.
     */
    protected int stayTt = 1;
    /**
     * -1 until stay_tt 0 supplies a task id; exitPage only tries to return when it is above 0.
     */
    protected int previousTaskId = -1;
    protected String previousTaskIntent = null;
    protected boolean jumpComment = false;

    // ------------------------------------- presenter related ------------------------------------
    private final WeakHandler weakHandler = new WeakHandler(this);

    /**
     * The loader from ensurePresenter reports through this callback, which is built around the
     * page when the page is constructed.
     */
    ArticleDetailLoader.ArticleDetailListener presenterCallback = new DetailPresenterCallback(this);

    // -------------------------------------- video controller related -----------------------------
    final VideoController.CloseListener controllerCallback = new FullscreenExitListener(this);

    // --------------------------------------- UI callback -----------------------------------------
    private String articleDeletedText;

    /**
     * Shape of the callback that removes a feed cell; onDislike calls onCellRemoved on the
     * listener held in transitionInfo with that cell.
     */
    public interface CellRemovedListener {
        void onCellRemoved(CellRef cellRef);
    }
    void onArticleDeleted(final Article article) {
        // Stops and hides the player, shows the delete view with a close listener, hides the error
        // and content views, and marks the article deleted before notifying listeners by group id.
        detailShown = true;

        final VideoController controller = getVideoController();
        if (controller != null) {
            controller.releaseMedia();
            UIUtils.setViewVisibility(controller.getMediaLayout().getContainerView(), View.GONE);
            UIUtils.updateLayout(getVideoHolder(), -3, -2);
        }

        UIUtils.setViewVisibility(deleteView, View.VISIBLE);
        deleteView.setOnBackClickListener(new CloseButtonClickListener(this));

        if (errorView != null) {
            errorView.hide();
        }
        // INVISIBLE keeps the content's layout space while it is not drawn.
        UIUtils.setViewVisibility(videoFragment, View.INVISIBLE);
        prepareArticle(article);
        markItemRead(article);
    }

    private void prepareArticle(Article article) {
        if (article != null) {
            // The hidden flag makes dismiss() skip rebinding the player for this article unless it
            // is still playing.
            article.hidden = true;
            // The text was loaded in parseBundle; the abstract and comment count are emptied as
            // well.
            article.title = articleDeletedText;
            article.abstractText = "";
            article.commentCount = 0;
        }
    }

    private void markItemRead(Article article) {
        if (article != null) {
            // Listeners of UpdateItemMgr are told by group id that the item was deleted.
            UpdateItemMgr.getInstance(appContext).notifyDeleted(article.groupId);
        }
    }
}
