/*
 * Binds one video card in a feed list and drives inline playback from it. bindViews looks up the
 * card's views and adds the follow layout that fits the active CellStyle. bindCell then resolves
 * the displayed cell and calls bindData, which fills the cover, wires the click and like
 * listeners, and decides whether a danmaku bar stays. refresh undoes a bind, and the statusDirty
 * flag makes bindCell call it when a new bind arrives without one. Playback goes through the
 * VideoControllerProvider that the context may implement: startPlayback and handleBundle lead to
 * playVideo, which hands the cell to the shared controller, registers this holder's listeners and
 * schedules danmaku. A WeakHandler brings delayed messages back to handleMessage, which animates
 * the danmaku counter, stores related cells and inserts a related cell into the list.
 */
package com.ss.android.article.base.feature.feed.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.danmaku.DanmakuState;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feedlist.ListStateListener;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.follow.BaseFollowView;
import com.ss.android.article.base.feature.feed.follow.FeedCellBottomLayout;
import com.ss.android.article.base.feature.feed.follow.VideoFollowCommentDetailLayout;
import com.ss.android.article.base.feature.feed.follow.VideoFollowCommentLayout;
import com.ss.android.article.base.feature.feed.follow.VideoFollowCommentView;
import com.ss.android.article.base.feature.feed.presenter.BundleHandler;
import com.ss.android.article.base.feature.feed.presenter.CellRefHolder;
import com.ss.android.article.base.feature.feed.presenter.RelatedVideoThread;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VideoCoverParams;
import com.ss.android.article.base.feature.video.VideoControllerProvider;
import com.ss.android.article.base.feature.video.FeedVideoContainer;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.like.LikeListener;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.TimeFormatUtils;
import com.ss.android.article.base.utils.JsonBuilder;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.base.utils.perf.PerfTracker;
import com.ss.android.article.base.utils.skin.BaselineAnimSpan;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.StyledTextBuilder;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ui.span.CustomTypefaceSpan;

/**
 * Holds one bound cell at a time. cellRef, article and position are replaced on every bindCell,
 * and the listener and task objects created with a reference to this holder work against whatever
 * is bound at that moment.
 */
public class FeedVideoViewHolder extends CellViewHolder implements WeakHandler.IHandler, ListStateListener,
        CellRefHolder, BundleHandler {
    /**
     * Message code for the delayed danmaku counter animation. updateCoverInfo sends it with the
     * count in arg1, and refresh removes any message still pending.
     */
    private static final int MSG_REFRESH_COMMENT_COUNT = 1;
    /**
     * Message code handled by inserting the first cell of the carried list right after the last
     * visible list item.
     */
    private static final int MSG_INSERT_RELATED_ARTICLE = 1059;
    /**
     * Bundle key read by startPlayback and playVideo. When true, the play is treated as automatic
     * play of the next video: the coordinator is not reset, the list is not scrolled, and
     * PlayOptions asks for fullscreen and related mode.
     */
    public static final String PARAM_AUTO_PLAY_NEXT = "auto_play_next";

    BaseFollowView baseFollowView;
    /**
     * refresh treats a positive value as a limited title width; it resets the value to -1 and
     * lifts the limit to Integer.MAX_VALUE.
     */
    int maxWidthState;

    /**
     * True while a danmaku view sits in baseFollowView. addDanmuView refuses a second add while it
     * is set. hideDanmuLayer and onVisibilityChanged clear it before handing the layout to
     * attachToContainer.
     */
    boolean danmuAttached;

    private boolean newVideoStyle;

    View danmuPlaceholder;

    public AsyncImageView largeImage;
    public TextView coverTitle;
    public ImageView coverPlayIcon;
    public View coverTopShadow;
    public TextView coverFollowPlayCount;
    public TextView coverBulletScreenCount;
    public TextView coverDanmakuText;
    public TextView coverFollowPlayTime;
    public View danmakuView;
    public CellRef cellRef;
    public Article article;
    /**
     * Set by bindCell and cleared by refresh. Finding it already set in bindCell means the
     * previous bind was never undone.
     */
    protected boolean statusDirty;
    protected int feedStyle;
    VideoActionHelper actionHelper;
    /**
     * List data position of the bound cell, -1 until bound. It is used to scroll to, reveal and
     * click the right list item.
     */
    public int position = -1;
    public long lastPlayTime = 0;
    protected final int imageWidth;
    protected final int imageHeight;
    protected final int cellIndex;
    protected final int sourceIconHeight;
    protected final int sourceIconMaxWidth;
    protected final int cellWidth;
    protected int screenWidth;
    public ViewGroup root;
    public ViewGroup largeImageLayout;
    public ViewGroup contentsWrapper;
    /**
     * Related cells for auto-play, filled from a handler message. A null value means none have
     * been fetched for this cell, and playVideo uses that to decide whether to start a fetch.
     */
    List<CellRef> relatedCells;
    boolean autoPlayPending;
    /**
     * Routes messages and posted tasks back to handleMessage on this holder.
     */
    WeakHandler handler = new WeakHandler(this);
    protected Context context;
    protected AppData appData;
    protected AccountManager accountManager;
    protected VideoControllerProvider controllerProvider;
    protected final CellEvent cellEvent;
    protected final ActionListener actionListener;
    protected final Resources resources;
    protected boolean compactMode;
    /**
     * Asset path of the counter typeface, loaded again on every counter update.
     */
    private static final String CST_FONT = "fonts/DIN_Alternate.ttf";
    private TextView coverPlayTime;
    /**
     * Plain-style cover height, computed once from the screen width and reused afterwards; 0 means
     * it has not been computed yet.
     */
    private int cachedItemHeight;
    /**
     * Flag written by setActive and returned by isEmpty. bindCover and refresh reset it to false.
     */
    private boolean favorited = false;
    /**
     * 0 before any bind, -1 after a bind whose cell had no article, and 2 after a full bind. The
     * cover helpers act only at 2, and refresh stops early at -1.
     */
    private int boundState;

    private VideoFollowCommentView followCommentView;
    private FeedCellBottomLayout bottomLayout;
    private VideoFollowCommentLayout commentLayout;
    private VideoFollowCommentDetailLayout commentDetailLayout;
    /**
     * Each listener is created once with a reference to this holder and is reused across binds, so
     * rebinding never needs new listener objects.
     */
    private View.OnClickListener pgcClickListener = new PgcClickListener(this);
    private final LikeListener likeListener = new LikeStateListener(this);
    private final View.OnClickListener moreClickListener = new MoreClickListener(this);
    VideoActionHelper.ShareCallback shareCallback = new ShareActionListener(this);
    private View.OnClickListener commentEntryListener = new CommentEntryListener(this);
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    private final View.OnClickListener viewClickListener = new ViewClickListener(this);
    /**
     * Created once by scheduleDanmu and reused, so refresh can cancel exactly the instance that
     * may still be queued on handler.
     */
    Runnable attachPlayerTask;

    private FeedVideoContainer.ContainerListener containerListener =
            new VideoStateListener(this);

    private VideoController.VideoStateListener playOverListener =
            new PlayOverListener(this);

    /**
     * Resource sizes and the screen width are read once here and stay fixed for the holder's life.
     * controllerProvider stays null unless the context implements VideoControllerProvider. Without
     * it the playback methods do nothing, and onPlayClick opens the detail page instead.
     */
    public FeedVideoViewHolder(Context context, final CellEvent cellEvent, final ActionListener
            actionListener, final int feedStyle, int imageWidth, int imageHeight, int cellIndex,
                               int
            cellWidth, final AtomicBoolean pendingAction, View view) {
        super(view);
        this.context = context;
        this.cellEvent = cellEvent;
        this.feedStyle = feedStyle;
        this.accountManager = AccountManager.getInstance();
        this.appData = AppData.getInstance();
        this.resources = this.context.getResources();
        this.actionListener = actionListener;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.cellIndex = cellIndex;
        this.sourceIconHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.source_icon_height);
        this.sourceIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen
                .source_icon_max_width);
        this.cellWidth = cellWidth;
        if (this.context instanceof VideoControllerProvider) {
            this.controllerProvider = (VideoControllerProvider) this.context;
        }
        this.screenWidth = UIUtils.getScreenWidth(this.context);
        actionHelper = new VideoActionHelper(DeviceUtils.getActivity(this.context));
    }

    /**
     * A null argument is ignored, so baseFollowView keeps the last non-null layout that
     * bindTopLayout created.
     */
    private void setFollowView(BaseFollowView followView) {
        if (followView != null) {
            baseFollowView = followView;
        }
    }

    /**
     * Opens the share dialog in FEED_PLAY_OVER mode. It then logs a share click whose extra JSON
     * carries the mode's position and, when non-empty, its section. Nothing happens until a cell
     * with an article is bound.
     */
    void showShareDialog() {
        if (actionHelper == null || cellRef == null || cellRef.article == null) {
            return;
        }
        long adId = cellRef.adId;
        VideoActionDialog.DisplayMode mode = VideoActionDialog.DisplayMode.FEED_PLAY_OVER;
        actionHelper.showActionDialog(new ArticleActionInfo(article, adId), mode);
        JSONObject extra = JsonUtils.newJsonObjectPair("position", mode.position);
        if (!TextUtils.isEmpty(mode.section)) {
            extra = JsonUtils.putPairs(extra, "section", mode.section);
        }
        if (article != null) {
            EventLogger.logEvent(context, "share",
                    "click_" + cellRef.category,
                    article.groupId, 0, extra);
        }
    }

    /**
     * Logs action under the "xiangping" event. When the article has a positive videoSubjectId,
     * that id goes in the extra JSON; otherwise the three-argument log is used. A null context or
     * an empty action logs nothing.
     */
    void logXiangping(final String action) {
        if (context != null && !StringUtils.isEmpty(action)) {
            if (article != null && article.videoSubjectId > 0L) {
                JSONObject extra = new JsonBuilder().put("video_subject_id", article.videoSubjectId).build();
                EventLogger.logEvent(context, "xiangping",
                        action, 0, 0, extra);
            } else {
                EventLogger.logEvent(context, "xiangping", action);
            }
        }
    }

    /**
     * Flips the article's like state in place and sends action 18 for a like or 19 for an unlike.
     * It then updates the like button and, for articles with userInfo, logs rt_favorite or
     * rt_unfavorite with the list position. article and cellRef must already be bound.
     */
    void toggleLike() {
        JSONObject eventListJo = new JSONObject();
        try {
            eventListJo.put("position", "list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (article.videoUserLike) {
            article.videoUserLike = false;
            article.videoLikeCount--;
            // The count is clamped at zero, so an unlike never shows a negative total.
            if (article.videoLikeCount < 0) {
                article.videoLikeCount = 0;
            }
            this.actionListener.sendActionWithAccountsAndTime(19, article, null, cellRef.adId);
            if (baseFollowView != null) {
                baseFollowView.setLikeBtnStatus(false);
            }
            if (article.userInfo != null) {
                JSONObject obj = new JSONObject();
                JsonUtils.putAll(obj, eventListJo);
                JsonUtils.putPairs(obj, "category_name", cellRef.category,
                        "group_id", String.valueOf(article.groupId),
                        "enter_from", "click_category");
                AppLog.logEvent("rt_unfavorite", obj);
            }
        } else {
            article.videoUserLike = true;
            article.videoLikeCount++;
            this.actionListener.sendActionWithAccountsAndTime(18, article, null, cellRef.adId);
            if (baseFollowView != null) {
                baseFollowView.setLikeBtnStatus(true);
            }
            if (article.userInfo != null) {
                JSONObject obj = new JSONObject();
                JsonUtils.putAll(obj, eventListJo);
                JsonUtils.putPairs(obj, "category_name", cellRef.category,
                        "group_id", String.valueOf(article.groupId),
                        "enter_from", "click_category");
                AppLog.logEvent("rt_favorite", obj);
            }
        }
        // Counts above 9999 are shown in units of ten thousand followed by the R.string.wan text,
        // floored by integer division. For example, 25999 gives "2" plus that text, while 9999
        // stays "9999".
        boolean exceeded = article.videoLikeCount > 9999;
        String likes = null;
        if (baseFollowView != null) {
            likes = exceeded ? String.valueOf(article.videoLikeCount / 10000) +
                    context.getString(R.string.wan) :
                    String.valueOf(article.videoLikeCount);
            baseFollowView.setLoveTxtCount(likes);
        }
    }

    /**
     * Plays inline only when the style is not compact, the cell does not ask for detail playback,
     * and a controller exists. Otherwise it records the category, marks the cell as read and opens
     * the detail page, passing the cover's size and view in the click params.
     */
    void onPlayClick(View view) {
        if (!CellStyle.isCompactStyle() && !cellRef.shouldPlayVideoInDetail() &&
                controllerProvider != null && controllerProvider.getVideoController() != null) {
            startPlayback(null);
        } else {
            appData.setLastCategory(cellRef.category);
            FeedCellHolder.markAsRead(context, cellRef);
            openDetail(view, new CellEvent.ClickParams(false, false, buildVideoParams()));
        }
    }

    /**
     * Must run after cellRef is set, as bindCell does. boundState is set to 2 before bindCover,
     * because the release call inside bindCover only acts at 2.
     */
    protected void bindData() {
        article = cellRef.article;
        boundState = -1;
        if (article == null) {
            return;
        }
        boundState = 2;
        root.setOnClickListener(commentEntryListener);
        newVideoStyle = cellRef.isNewVideoStyle();
        isAd = cellRef.adId > 0;
        bindCover();
        bindActionButtons();
        // A danmaku bar left visible from an earlier bind stays only when the controller is still
        // playing this same article and the service allows danmaku for it. Otherwise it is hidden
        // without animation.
        if (UIUtils.isViewVisible(danmuPlaceholder)) {
            // A missing provider or a missing video controller also hides the bar.
            if (controllerProvider == null
                    || controllerProvider.getVideoController() == null
                    || controllerProvider.getVideoController().getArticle() != article
                    || !ServiceManager.get(DanmakuService.class)
                    .isDanmakuAvailable(article)) {
                hideDanmuLayer(false);
            }
        }
    }

    /**
     * Used by refresh to hide the duration, play-count and danmaku-count labels that
     * updateCoverInfo may have shown.
     */
    private void hideCoverCounters() {
        if (boundState != 2) {
            return;
        }
        UIUtils.setVisibility(coverFollowPlayTime, View.GONE);
        UIUtils.setVisibility(coverFollowPlayCount, View.GONE);
        UIUtils.setVisibility(coverBulletScreenCount, View.GONE);
    }

    boolean isAd;

    /**
     * For list-play cells, the cover labels are filled first, and pauseCurrentVideo lets a
     * controller already bound to this article take over the cover again. The large image is then
     * loaded, release is called, and the favorited flag is cleared.
     */
    private void bindCover() {
        int coverHeight = -1;
        boolean playing = false;
        if (cellRef.isListPlay()) {
            updateCoverInfo();
            coverHeight = computeCoverHeight();
            playing = true;
        }
        // coverHeight is still -1 only when the cell is not list-play, so the height is computed
        // exactly once on either path.
        if (coverHeight < 0) {
            coverHeight = computeCoverHeight();
        }
        UIUtils.setSize(largeImage, -3, coverHeight);
        if (playing) {
            pauseCurrentVideo();
        }
        final ImageInfo largeImageInfo = article.largeImage;
        FeedCellHolder.loadImage(this.largeImage, largeImageInfo);
        release();
        favorited = false;
    }

    /**
     * Acts only after a full bind. It reads the image info stored on largeImage, binds that image
     * again and clears the R.id.tag_image_info tag. For new-style video cells it also shows the
     * top shadow when the style is not new, or when the cell is an ad outside the large-card
     * style.
     */
    @Override
    public void release() {
        if (boundState != 2) {
            return;
        }
        ImageInfo oldInfo = FeedCellHolder.getImageInfo(largeImage);
        if (oldInfo != null && largeImage != null) {
            if (cellRef.isNewVideoStyle() && (!CellStyle.isNewStyle() || cellRef != null && cellRef.adId > 0 && !CellStyle.isLargeCardStyle())) {
                UIUtils.setVisibility(coverTopShadow, View.VISIBLE);
            }
            ArticleImageUtils.bindImage(largeImage, oldInfo, null);
            largeImage.setTag(R.id.tag_image_info, null);
        }
    }

    /**
     * Counterpart of bindCover, used by refresh: it hides the top shadow for new-style cells and
     * clears the loaded image.
     */
    private void unbindCover() {
        if (boundState != 2) {
            return;
        }
        if (newVideoStyle) {
            UIUtils.setVisibility(coverTopShadow, View.GONE);
        }
        FeedCellHolder.clearImage(largeImage);
    }

    /**
     * Wires listeners by style. Plain style sets only the pgc listener. New style hides the play
     * count and wires the comment layout unless it is compact. The remaining style wires
     * followCommentView. Ads get commentEntryListener for the follow click instead of
     * pgcClickListener. Outside plain style, the avatar area is then hidden if this article is
     * playing.
     */
    private void bindActionButtons() {
        if (baseFollowView != null) {
            baseFollowView.bindCell(cellRef);
            baseFollowView.setMoreClickListener(moreClickListener);
            if (CellStyle.isPlainStyle()) {
                baseFollowView.setPgcClickListener(pgcClickListener);
            } else {
                if (CellStyle.isNewStyle()) {
                    UIUtils.setVisibility(coverFollowPlayCount, View.GONE);
                    if (!CellStyle.isCompactStyle() && commentLayout != null) {
                        boolean isAd = cellRef.adId > 0;
                        commentLayout.setVideoLikeListener(likeListener);
                        commentLayout.bindClickListeners(isAd, isAd ? commentEntryListener : pgcClickListener);
                        commentLayout.setCommentAndShareBtnClickListener(buttonClickListener);
                    } else {
                        baseFollowView.setPgcClickListener(pgcClickListener);
                    }
                } else {
                    boolean isAd = cellRef.adId > 0;
                    followCommentView.setFollowClickListeners(isAd, isAd ? commentEntryListener : pgcClickListener);
                    followCommentView.setCommentAndShareBtnClickListener(buttonClickListener);
                    followCommentView.setVideoLikeListener(likeListener);
                }
                hideCoverIfPlaying();
            }
        }
    }

    /**
     * Undoes a bind so the holder can be reused. It always clears the touch delegate, the title
     * width limit, the root click listener and the dirty flag. Unless the last bind had no
     * article, it also resets the cover and drops the pending counter message and attach task, so
     * neither fires for the next cell.
     */
    @Override
    public void refresh() {
        super.refresh();
        statusDirty = false;
        contentsWrapper.setTouchDelegate(null);

        if (baseFollowView != null && baseFollowView.titleView != null) {
            baseFollowView.titleView.setSizeChangedListener(null);
            if (maxWidthState > 0) {
                maxWidthState = -1;
                baseFollowView.titleView.setMaxWidth(Integer.MAX_VALUE);
            }
        }
        if (baseFollowView != null) {
            baseFollowView.hideAdIfVisible();
        }

        root.setOnClickListener(null);
        favorited = false;
        if (boundState == -1) {
            return;
        }
        hideCoverCounters();
        unbindCover();
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_COMMENT_COUNT);
        }
        if (attachPlayerTask != null) {
            handler.removeCallbacks(attachPlayerTask);
        }
    }

    /**
     * Returns the flag stored by setActive, not a check on the cell's content.
     */
    @Override
    public boolean isEmpty() {
        return favorited;
    }

    @Override
    public void setActive(boolean b) {
        favorited = b;
    }

    /**
     * A negative argument leaves that view unchanged, since View visibility constants are all
     * non-negative. Only a VideoFollowCommentView follow layout is affected, so in other styles
     * the call does nothing.
     */
    void setCoverVisibilities(int visibility, int visibilityFollowTitle) {
        if (baseFollowView != null && baseFollowView instanceof VideoFollowCommentView) {
            if (visibility >= 0) {
                UIUtils.setVisibility(baseFollowView.avatarWrapper, visibility);
            }
            if (visibilityFollowTitle >= 0) {
                UIUtils.setVisibility(baseFollowView.avatarText, visibilityFollowTitle);
            }
        }
    }

    /**
     * Hides the avatar area and logs the replay and share impressions.
     */
    void showReplayOverlay() {
        setCoverVisibilities(View.INVISIBLE, View.INVISIBLE);
        JSONObject extra = new JSONObject();
        try {
            extra.put("position", "list_video_over");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (article != null) {
            EventLogger.logEvent(context, "replay",
                    "show_" + cellRef.category, article.groupId, 0, extra);
            EventLogger.logEvent(context, "share",
                    "show_" + cellRef.category, article.groupId, 0, extra);
        }
        // PlayVideoTask is posted rather than run directly, so it executes after the current
        // main-thread work has finished.
        AppContext.getMainHandler().post(new PlayVideoTask(this));
    }

    /**
     * Updates the avatar area on every change. Leaving the screen hides the danmaku bar with
     * animation. Coming back with a danmaku view still attached clears the flag and hands
     * baseFollowView to attachToContainer.
     */
    void onVisibilityChanged(boolean visible) {
        if (this.context == null) {
            return;
        }
        updateAvatarVisibility();
        if (!visible) {
            hideDanmuLayer(true);
        } else if (danmuAttached) {
            danmuAttached = false;
            ServiceManager.get(DanmakuService.class).attachToContainer(baseFollowView);
        }
    }

    /**
     * Ads keep their avatar area as it is. A missing article, userInfo or avatar URL shows the
     * text in place of the avatar; otherwise the avatar shows and the text is hidden.
     */
    private void updateAvatarVisibility() {
        if (cellRef.adId <= 0) {
            if (article == null || article.userInfo == null ||
                    StringUtils.isEmpty(article.userInfo.avatarUrl)) {
                setCoverVisibilities(View.GONE, View.VISIBLE);
            } else {
                setCoverVisibilities(View.VISIBLE, View.GONE);
            }
        }
    }

    /**
     * @return false if start playback can't performed
     */
    private boolean startPlayback(Bundle extra) {
        if (controllerProvider == null) {
            return false;
        }
        appData.setCategoryKey(cellRef.category, cellRef.key);
        boolean autoPlayNext = extra != null && extra.getBoolean(PARAM_AUTO_PLAY_NEXT, false);
        IVideoController controller = controllerProvider.getVideoController();
        // Nothing plays when the controller is already bound to this article. The method still
        // returns true in that case and when the network is down, so false only ever means there
        // is no provider.
        if (controller != null && article != null && controller.getBindTag() != article) {
            // A manual play resets the auto-play coordinator first; an auto-play-next request
            // keeps the coordinator's state.
            if (!autoPlayNext) {
                AutoPlayCoordinator holder = getVideoHolder();
                if (holder != null) {
                    holder.reset();
                }
            }
            if (!NetworkUtils2.isNetworkAvailable()) {
                UIUtils.showToast(context, 0, R.string.network_unavailable);
            } else {
                playVideo(extra);
            }
        }
        return true;
    }

    /**
     * Returns false when there is no auto-play coordinator, and falls through to startPlayback
     * when there is no related index. With an index of 2, for example, at least three related
     * cells must exist. The chosen cell must differ from the bound cell and carry a playable
     * video. The list cell at this position is then linked to it in both directions and
     * AutoPlayNextTask is posted on root.
     */
    @Override
    public boolean handleBundle(Bundle extra) {
        int relatedIndex = -1;

        if (getVideoHolder() == null) {
            return false;
        }

        if (extra != null) {
            relatedIndex = extra.getInt("auto_play_next_related", -1);
        }

        if (relatedIndex >= 0) {
            if (relatedIndex >= CollectionUtils.size(relatedCells)) {
                return false;
            }

            CellRef relatedCellRef = relatedCells.get(relatedIndex);
            if (relatedCellRef != null &&
                    relatedCellRef != this.cellRef &&
                    relatedCellRef.article != null &&
                    relatedCellRef.article.hasPlayableVideo() &&
                    cellEvent != null) {
                List<CellRef> cellRefs = cellEvent.getCellRefs();
                // Guards the get below against a position past the end of the current list.
                if (cellRefs != null && position < cellRefs.size()) {
                    CellRef.clearRelated(cellRef);
                    CellRef newActiveCell = cellRefs.get(position);
                    // Weak references tie the list cell and the related cell to each other without
                    // keeping either one alive.
                    newActiveCell.mRelatedRef = new WeakReference<>(relatedCellRef);
                    relatedCellRef.mRootRef = new WeakReference<>(newActiveCell);
                    root.post(new AutoPlayNextTask(this, newActiveCell));
                    return true;
                }
            }

            return false;
        }

        return startPlayback(extra);
    }

    /**
     * True only when the controller is bound to this article and its isPlaybackIdle reports true.
     * A missing provider, controller or article gives false.
     */
    public boolean isCurrentVideoPlaying() {
        if (controllerProvider != null) {
            IVideoController controller = controllerProvider.getVideoController();
            if (controller != null && article != null && controller.getBindTag() == article &&
                    controller.isPlaybackIdle()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only when the controller is bound to this article and the cell either has no
     * category or shares the controller's event category. In that case the avatar area is hidden
     * unless isCurrentVideoPlaying returns true.
     */
    private void hideCoverIfPlaying() {
        if (controllerProvider != null) {
            IVideoController controller = controllerProvider.getVideoController();
            if (controller != null && article != null && controller.getBindTag() == article
                    && ((!StringUtils.isEmpty(cellRef.category) && cellRef.category.equals(controller.getEventCategory())) || StringUtils.isEmpty(cellRef.category))) {
                if (!isCurrentVideoPlaying()) {
                    setCoverVisibilities(View.INVISIBLE, View.INVISIBLE);
                }
            }
        }
    }

    /**
     * cellEvent.onBeforePlay runs even when no play follows. The play is skipped when the
     * controller is missing or already bound to this article, which also prevents a double count.
     * Otherwise the watch count rises by one and is shown, and related videos may be fetched. The
     * coordinator then scrolls to position and danmaku is prepared. Finally the cell goes to
     * playFromCell and this holder's listeners are attached.
     */
    void playVideo(Bundle extra) {
        if (cellEvent != null) {
            cellEvent.onBeforePlay();
        }
        if (controllerProvider == null) {
            return;
        }
        IVideoController controller = controllerProvider.getVideoController();
        if (controller == null || article == null || controller.getBindTag() == article) {
            return;
        }
        article.videoWatchCount++;
        String watchText = ViewUtils.formatCount(article.videoWatchCount) +
                context.getString(R.string.video_play_prefix);
        UIUtils.setText(coverFollowPlayCount, watchText);
        AutoPlayCoordinator videoHolder = getVideoHolder();
        boolean autoPlayNext = extra != null && extra.getBoolean(PARAM_AUTO_PLAY_NEXT, false);
        boolean autoPlayOnScroll = extra != null && extra.getBoolean("auto_play_on_scroll", false);
        if (CellStyle.isPlainStyle()) {
            if (bottomLayout != null) {
                bottomLayout.setWatchCountText(watchText);
            }
        } else if (!CellStyle.isNewStyle()){
            UIUtils.setText(coverFollowPlayCount, watchText);
        }

        // Related videos are fetched only for manual plays, only while relatedCells is null, and
        // only when list auto-play is enabled. The result comes back through handler.
        if(!autoPlayNext
                && relatedCells == null
                && videoHolder != null
                && videoHolder.isListAutoPlayEnabled()){
            new RelatedVideoThread(cellRef, handler, cellRef.category, true).start();
        }

        if (videoHolder != null) {
            videoHolder.scheduleScroll(position);
        }

        if (ServiceManager.get(DanmakuService.class).isDanmakuAvailable(article)) {
            attachDanmuView();

            if (!autoPlayNext) {
                // keep the playing item visible in the list
                RecyclerView recycleView = null;
                if (cellEvent != null)
                    recycleView = cellEvent.getRecyclerView();
                ExtendRecyclerView playingListView = RefUtils.castOrNull(recycleView, ExtendRecyclerView.class);
                if(recycleView != null) {
                    int offset = 0;
                    // In the subv_user_follow category, the offset passed is the height of one
                    // follow-section item.
                    if(cellEvent != null && "subv_user_follow".equals(cellEvent.getCategoryName())){
                        offset = com.ss.android.common.util.ViewUtils.getPixelSize(R.dimen.tab_follow_section_item_height);
                    }
                    // The header count is added because the list's item positions include header
                    // views: position 4 with one header gives item 5.
                    RecyclerViewUtils.ensureItemVisible(recycleView,
                            position + (playingListView != null ? playingListView.getHeaderViewsCount(): 0),
                            true, offset);
                }
            } else {
                // attachDanmuView has just looked up danmuPlaceholder. For an auto-play-next in
                // fullscreen, the placeholder is shown at the danmaku edit-bar height.
                if (controller.isFullScreen()) {
                    UIUtils.setVisibility(danmuPlaceholder, View.VISIBLE);
                    UIUtils.setSize(danmuPlaceholder, -3,
                            com.ss.android.common.util.ViewUtils.getPixelSize(R.dimen.danmu_edit_blick_height)
                    );
                }
            }
        }
        controllerProvider.prepareDetailLayout();
        appData.setCurrentArticle(article);
        int index = this.cellIndex;
        int height = contentsWrapper.getHeight();
        VideoController.PlayOptions options = new VideoController.PlayOptions();
        // Auto-play-next asks for fullscreen and related mode and keeps a weak reference to the
        // coordinator. mIsStream follows the coordinator's list auto-play setting.
        options.mIsFullscreenRequested = autoPlayNext;
        options.mIsRelated = autoPlayNext;
        if (autoPlayNext) {
            options.mHostRef = new WeakReference<>(videoHolder);
            options.mIsStream = videoHolder != null && videoHolder.isListAutoPlayEnabled();
        }
        options.mIsSlipAuto = autoPlayOnScroll;
        controller.playFromCell(cellRef, index, height, largeImage, false, options);
        controller.setContainerListener(containerListener);
        controller.setVideoStateListener(playOverListener);
        scheduleDanmu();
        setCoverVisibilities(View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Acts only when the controller is bound to this article in the same category, or the cell has
     * no category. It then marks the article as current, hides the avatar area if
     * isCurrentVideoPlaying is true, and asks the coordinator to scroll to this position. It calls
     * resumeMedia with the cover view and returns true. Otherwise it returns false and changes
     * nothing.
     */
    private boolean pauseCurrentVideo() {
        if (controllerProvider != null) {
            IVideoController controller = controllerProvider.getVideoController();
            if (controller != null && article != null && controller.getBindTag() == article &&
                    ((!StringUtils.isEmpty(cellRef.category) && cellRef.category.equals(controller.getEventCategory())) || StringUtils.isEmpty(cellRef.category))) {
                appData.setCurrentArticle(article);
                if (isCurrentVideoPlaying()) {
                    setCoverVisibilities(View.INVISIBLE, View.INVISIBLE);
                }
                AutoPlayCoordinator videoHolder = getVideoHolder();
                if (videoHolder != null) {
                    videoHolder.scheduleScroll(position);
                }
                controller.resumeMedia(largeImage);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no cover view. Otherwise it captures the cover's current laid-out
     * size, so before layout the width and height read 0.
     */
    VideoCoverParams buildVideoParams() {
        VideoCoverParams videoParams = null;
        if (largeImage != null) {
            videoParams = new VideoCoverParams();
            videoParams.cellRef = cellRef;
            videoParams.width = largeImage.getWidth();
            videoParams.height = largeImage.getHeight();
            videoParams.viewRef = new WeakReference<View>(largeImage);
            videoParams.source = cellEvent.getSource();
        }
        return videoParams;
    }

    /**
     * Plain style uses a height derived from the screen width and the style's cover ratio, cached
     * after the first call. Other styles ask CellUtils for a height based on the cell, compact
     * mode and widths.
     */
    private int computeCoverHeight() {
        int coverHeight;
        if (CellStyle.isPlainStyle()) {
            if (cachedItemHeight > 0) {
                coverHeight = cachedItemHeight;
            } else {
                // Example: a screenWidth of 1080 px minus 24 dp at density 3 (72 px) leaves 1008,
                // and a ratio of 1.6 gives 630. The inner int cast truncates before the division.
                coverHeight = (int) ((int) (screenWidth - UIUtils.dipToPx(context, 24)) / CellStyle.getCoverRatio());
                cachedItemHeight = coverHeight;
            }
        } else {
            coverHeight = CellUtils.getCellHeight(this.cellRef, this.compactMode, this.screenWidth, this.cellWidth);
        }
        return coverHeight;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // Shows count + 1 on the danmaku counter and animates only the characters that change.
            case MSG_REFRESH_COMMENT_COUNT: {
                int count = msg.arg1;
                final int length = String.valueOf(count).length();
                // number of trailing nines, i.e. digits that change when incrementing
                int unitCount = 1;
                for (int i = 0; i < length; i++) {
                    // The quotient is floored, so x % 10 is the digit at position i and the loop
                    // stops at the first digit that is not 9.
                    // Example: 199 / 10 floors to 19 and 19 % 10 = 9, so the second 9 matches
                    // as well.
                    final double x = Math.floor(count / Math.pow(10, i));
                    if (x % 10 == 9) {
                        unitCount++;
                    } else {
                        break;
                    }
                }

                final String text = String.valueOf(count + 1);
                final int textLength = text.length();
                SpannableStringBuilder builder;
                // animCount also adds any digits gained when the length grows. For 99, both nines
                // match, so unitCount is 3; the text "100" is one digit longer, so animCount is 4.
                // For 123, unitCount and animCount are both 1.
                final int animCount = unitCount + (textLength - length);
                // The typeface is loaded from assets on every message; a null result falls back to
                // plain text.
                final Typeface typeFace = Typeface.createFromAsset(NewMediaBaseApplication.getInstance().getAssets(), CST_FONT);
                if (typeFace != null) {
                    CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeFace);
                    StyledTextBuilder styledTextBuilder = new StyledTextBuilder(text, typefaceSpan);
                    builder = new SpannableStringBuilder(styledTextBuilder);
                } else {
                    builder = new SpannableStringBuilder(text);
                }
                // Each character gets its own span, and the task posted on the counter view
                // receives those spans together with animCount.
                final BaselineAnimSpan[] spans = buildSpans(builder, coverBulletScreenCount);
                coverBulletScreenCount.setText(builder);
                coverBulletScreenCount.post(new FrameClearTask(this, animCount, spans));
                break;
            }
            case 1057: {
                // A list in this message replaces relatedCells, which handleBundle indexes by
                // auto_play_next_related. Any other payload leaves relatedCells unchanged.
                if (msg.obj != null && (msg.obj instanceof ArrayList)) {
                    relatedCells = (ArrayList<CellRef>) msg.obj;
                }
                break;
            }
            case MSG_INSERT_RELATED_ARTICLE:
                if (msg.obj != null && msg.obj instanceof ArrayList && ((ArrayList)msg.obj).size() != 0) {
                    if (cellEvent != null) {
                        RecyclerView recyclerView = cellEvent.getRecyclerView();
                        if (recyclerView != null && recyclerView instanceof ExtendRecyclerView) {
                            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                // Only the first cell of the list is used, and it is marked as
                                // inserted by play.
                                final CellRef cellRef = (CellRef) ((ArrayList)msg.obj).get(0);
                                if (cellRef != null) {
                                    cellRef.mIsInsertedByPlay = true;
                                    int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                                    final int headerCount = ((ExtendRecyclerView) recyclerView).getHeaderViewsCount();
                                    // Converts the last visible list position to a data index: 7
                                    // with 2 headers gives 5, and the cell is inserted at 6, right
                                    // after it. The size check allows insertion at the end, where
                                    // index + 1 equals the size.
                                    int index = lastVisibleItem - headerCount;
                                    List<CellRef> cellRefs = cellEvent.getCellRefs();
                                    if (index + 1 <= cellRefs.size()) {
                                        cellRefs.add(index + 1, cellRef);
                                        final CellRecyclerAdapter adapter = (CellRecyclerAdapter) ((ExtendRecyclerView) recyclerView).getOriginAdapter();
                                        if (adapter != null) {
                                            // The adapter is handed the whole list again after the
                                            // insert.
                                            adapter.setCellList(cellRefs);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Null when either cellEvent or controllerProvider is missing, so no auto-play work happens
     * without a controller provider.
     */
    AutoPlayCoordinator getVideoHolder() {
        if (cellEvent == null || controllerProvider == null) {
            return null;
        }
        return cellEvent.getAutoPlayCoordinator();
    }

    /**
     * Opens the detail page only when no media is shown and the list is idle: not computing
     * layout, not settling and not smooth-scrolling. A missing RecyclerView counts as idle. A
     * click made during scrolling or playback is dropped.
     */
    void openDetail(final View view, final CellEvent.ClickParams params) {
        IVideoController controller = null;
        if (controllerProvider != null) {
            controller = controllerProvider.getVideoController();
        }
        boolean playing = controller != null && controller.getMediaLayout() != null &&
                controller.isMediaShown();
        if (!playing) {
            RecyclerView recyclerView = cellEvent.getRecyclerView();
            if (recyclerView == null
                    || (!recyclerView.isComputingLayout() && recyclerView.getScrollState() != RecyclerView
                        .SCROLL_STATE_SETTLING &&
                        (recyclerView.getLayoutManager() == null || !recyclerView.getLayoutManager()
                                .isSmoothScrolling()))) {
                appData.lastOpenTime = System.currentTimeMillis();
                cellEvent.onCellClick(position, view, params);
                // ShowCoverTask runs 200 ms later through handler, after the click has been handed
                // to cellEvent.
                handler.postDelayed(new ShowCoverTask(this), 200);
                PerfTracker.getInstance().start("detail_video");
            }
        }
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Must run before bindCell, because bindData and the cover helpers use the views found here.
     */
    public void bindViews(View view) {
        root = (ViewGroup) view.findViewById(R.id.root);
        this.contentsWrapper = (ViewGroup) view.findViewById(R.id.contents_wrapper);
        root.setOnLongClickListener(null);
        bindLargeImage();
        bindTopLayout();
        bindCoverViews();
    }

    protected void bindLargeImage() {
        largeImage = (AsyncImageView) root.findViewById(R.id.large_image);
        largeImageLayout = (ViewGroup) root.findViewById(R.id.large_image_layout);
        // compactMode must be set before bindViews for this scale type to apply.
        if (compactMode && largeImage.hasImage()) {
            // change the scale type of the image in compact mode
            largeImage.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
        }
        largeImageLayout.setOnClickListener(viewClickListener);
    }

    /**
     * Adds one follow layout to root depending on style: FeedCellBottomLayout for plain style, the
     * detail layout for compact new style, the comment layout for other new styles, and
     * VideoFollowCommentView otherwise. Each is created only while its field is null, so a
     * repeated call adds nothing. The new view becomes baseFollowView.
     */
    protected void bindTopLayout() {
        if (CellStyle.isPlainStyle() && bottomLayout == null)
        {
            UIUtils.setMargins(root, (int) UIUtils.dipToPx(context, 12), (int) UIUtils.dipToPx(context, 8), (int) UIUtils.dipToPx(context, 12), 0);
            bottomLayout = new FeedCellBottomLayout(context);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLayout.setLayoutParams(lp);
            root.addView(bottomLayout);
            UIUtils.setMargins(bottomLayout, 0, (int) UIUtils.dipToPx(context, 4), 0, 0);
            bottomLayout.setCell(this);
            setFollowView(bottomLayout);
        } else if (CellStyle.isNewStyle()) {
            if (CellStyle.isCompactStyle()) {
                UIUtils.setMargins(root, (int) UIUtils.dipToPx(context, 12), CellStyle.isLargeCardStyle() ? (int) UIUtils.dipToPx(context, 8) : (int) UIUtils.dipToPx(context, 12), (int) UIUtils.dipToPx(context, 12), 0);
                if (commentDetailLayout == null)
                {
                    commentDetailLayout = new VideoFollowCommentDetailLayout(context);
                    root.addView(commentDetailLayout);
                    commentDetailLayout.setCell(this);
                    setFollowView(commentDetailLayout);
                }
            } else if (commentLayout == null) {
                commentLayout = new VideoFollowCommentLayout(context);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                commentLayout.setLayoutParams(lp);
                root.addView(commentLayout);
                commentLayout.setCell(this);
                setFollowView(commentLayout);
            }
            if (baseFollowView != null) {
                UIUtils.setSize(baseFollowView.adButton, -3, (int) UIUtils.dipToPx(context, 20));
            }
        } else if (followCommentView == null) {
            followCommentView = new VideoFollowCommentView(context);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // A -30 dp top margin pulls the follow view up over the view above it, and the view
            // has a fixed 72 dp height.
            params.topMargin = (int) UIUtils.dipToPx(context, -30);
            params.height = (int) UIUtils.dipToPx(context, 72);
            root.addView(followCommentView, params);
            // The cell-height test setting overrides these margins and the height.
            if (appData.isVideoFeedCellHeightTest()) {
                View mFollowInfoLayout = root.findViewById(R.id.video_follow_info_layout);
                UIUtils.setMargins(followCommentView, -3, -(int) UIUtils.dipToPx
                        (context, 35), -3, (int) UIUtils.dipToPx(context, 6));
                UIUtils.setMargins(coverTitle, -3, (int) UIUtils.dipToPx(context, 8), -3, -3);
                UIUtils.setSize(followCommentView, -3, (int) UIUtils.dipToPx(context, 77));
                UIUtils.setMargins(mFollowInfoLayout, -3, (int) UIUtils.dipToPx(context, 35), -3, -3);
            }
            followCommentView.setCell(this);
            setFollowView(followCommentView);
        }
    }

    protected void bindCoverViews() {
        coverPlayIcon = (ImageView) root.findViewById(R.id.cover_play_icon);
        if (CellStyle.isPlainStyle()) {
            // shrink the play icon to three quarters of its intrinsic size
            Drawable originDrawable= context.getResources().getDrawable(R.drawable.material_play);
            // Example: a 96 px wide icon becomes 72 px. Multiplying before dividing keeps integer
            // precision.
            int width = originDrawable.getIntrinsicWidth() * 3/4;
            int height = originDrawable.getIntrinsicHeight() * 3 / 4;
            UIUtils.setSize(coverPlayIcon, width, height);
        }
        if (appData.isVideoPlayIconShow()) {
            UIUtils.setVisibility(coverPlayIcon, View.VISIBLE);
        } else {
            UIUtils.setVisibility(coverPlayIcon, View.GONE);
        }
        coverPlayIcon.setOnClickListener(viewClickListener);

        coverTitle = (TextView) root.findViewById(R.id.cover_title);
        coverTitle.setLineSpacing(0, 1.2f);

        if (CellStyle.isPlainStyle() && !CellStyle.isNewStyle()) {
            int marginValue = (int)UIUtils.dipToPx(context, 8);
            UIUtils.setMargins(coverTitle, marginValue, -3, marginValue, -3);
        }

        coverTopShadow = root.findViewById(R.id.cover_top_shaow);
        coverFollowPlayTime = (TextView) root.findViewById(R.id.cover_follow_play_time);
        coverPlayTime = (TextView) root.findViewById(R.id.cover_play_time);
        coverFollowPlayCount = (TextView) root.findViewById(R.id.cover_follow_play_count);

        coverBulletScreenCount = (TextView) root.findViewById(R.id.cover_follow_bullet_screen_count);
        coverDanmakuText = (TextView) root.findViewById(R.id.cover_danmaku_text);
        danmakuView = root.findViewById(R.id.danmaku_view);
        // Plain and new styles hide the cover counters here, and updateCoverInfo also leaves them
        // hidden in those styles.
        if (CellStyle.isPlainStyle() || CellStyle.isNewStyle())
        {
            UIUtils.setVisibility(coverFollowPlayCount, View.GONE);
            UIUtils.setVisibility(coverBulletScreenCount, View.GONE);
            UIUtils.setVisibility(coverDanmakuText, View.GONE);
            UIUtils.setVisibility(danmakuView, View.GONE);
        }
    }

    /**
     * A null cell is ignored and leaves the previous bind in place. The cell actually displayed is
     * resolved with getRealDisplayRef before binding.
     */
    public void bindCell(CellRef cellRef, final int position, boolean hadHeaderView) {
        if (cellRef == null) {
            return;
        }

        // A bind without an earlier unbind is reported and then cleaned up with refresh, so old
        // listeners and pending messages from the previous cell do not leak into this one.
        if (statusDirty) {
            Logger.alertErrorInfo("status dirty ! This should not occur !");
            refresh();
        }

        statusDirty = true;

        final CellRef newActiveCell = CellRef.getRealDisplayRef(cellRef);
        // Related cells are cleared when the display cell is null, or when a header is present and
        // the display cell differs from the bound one. Without a header they are kept.
        if (newActiveCell == null ||
                (hadHeaderView && !newActiveCell.equals(this.cellRef))) {
            this.relatedCells = null;
        }
        this.cellRef = newActiveCell;
        this.position = position;
        this.bindData();
    }

    /**
     * Returns one span per character. The third constructor argument counts down, so the first
     * character gets length - 1 and the last gets 0; for "200" the values are 2, 1, 0.
     */
    private BaselineAnimSpan[] buildSpans(SpannableStringBuilder builder, TextView textView) {
        final int length = builder.length();
        BaselineAnimSpan[] spans = new BaselineAnimSpan[length - 0];
        for (int i = 0; i < length; i++) {
            BaselineAnimSpan span =
                    new BaselineAnimSpan(textView, 480, length - 1 - i, 100, false);
            builder.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[i] = span;
        }
        return spans;
    }

    /**
     * Sets the title, shadow, play count, danmaku count and duration from the article, which must
     * be bound. The title and shadow show outside new style, and for new-style ads that are not
     * large cards.
     */
    private void updateCoverInfo() {

        if (!CellStyle.isNewStyle()) {
            UIUtils.setVisibility(coverTitle, View.VISIBLE);
            UIUtils.setVisibility(coverTopShadow, View.VISIBLE);
        } else if (cellRef != null && cellRef.adId > 0) {
            if (CellStyle.isLargeCardStyle()) {
                UIUtils.setVisibility(coverTitle, View.GONE);
                UIUtils.setVisibility(coverTopShadow, View.GONE);
            } else {
                UIUtils.setVisibility(coverTitle, View.VISIBLE);
                UIUtils.setVisibility(coverTopShadow, View.VISIBLE);
            }
        } else {
            UIUtils.setVisibility(coverTitle, View.GONE);
            UIUtils.setVisibility(coverTopShadow, View.GONE);
        }

        if (coverTitle.getVisibility() == View.VISIBLE) {
            UIUtils.setText(coverTitle, article.title);
        }

        // A negative watch count, or the setting turned off, hides the count. Otherwise the count
        // is shown only outside plain and new styles.
        if (article.videoWatchCount < 0 || !appData.isVideoCellShowPlayCount()) {
            UIUtils.setVisibility(coverFollowPlayCount, View.GONE);
        } else {
            String watchCountText = ViewUtils.formatCount(article.videoWatchCount) +
                    context.getString(R.string.video_play_prefix);
            if (!CellStyle.isPlainStyle() && !CellStyle.isNewStyle()) {
                UIUtils.setVisibility(coverFollowPlayCount, View.VISIBLE);
                UIUtils.setText(coverFollowPlayCount, watchCountText);
            }
        }


        if (article.danmakuCount <= 0 || !ServiceManager.get(DanmakuService.class)
                .isDanmakuAvailable(article)) {
            UIUtils.setVisibility(coverBulletScreenCount, View.GONE);
            UIUtils.setVisibility(coverDanmakuText, View.GONE);
            UIUtils.setVisibility(danmakuView, View.GONE);
        } else {
            String bulletCountText = null;
            final Typeface typeFace = Typeface.createFromAsset(NewMediaBaseApplication.getInstance().getAssets(), CST_FONT);

            bulletCountText = ViewUtils.formatCount(article.danmakuCount);
            if (!CellStyle.isPlainStyle() && !CellStyle.isNewStyle()) {
                UIUtils.setVisibility(coverBulletScreenCount, View.VISIBLE);
                UIUtils.setVisibility(danmakuView, View.VISIBLE);
                UIUtils.setVisibility(coverDanmakuText, View.VISIBLE);
                final int count = article.danmakuCount;
                if (typeFace != null) {
                    CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeFace);
                    StyledTextBuilder styledTextBuilder = new StyledTextBuilder(bulletCountText, typefaceSpan);
                    UIUtils.setText(coverBulletScreenCount, styledTextBuilder);
                } else {
                    UIUtils.setText(coverBulletScreenCount, bulletCountText);
                }
                // Counts above 50 schedule MSG_REFRESH_COMMENT_COUNT 3 seconds later with the
                // count in arg1. refresh removes the message if the holder is reused first.
                if (count > 50 && handler != null) {
                    final Message message = Message.obtain();
                    message.what = MSG_REFRESH_COMMENT_COUNT;
                    message.arg1 = count;
                    handler.sendMessageDelayed(message, 3000);
                }
                UIUtils.setText(coverDanmakuText, context.getString(R.string.danmaku_count));
            }
        }
        UIUtils.setVisibility(coverFollowPlayTime, View.VISIBLE);
        String durationText = TimeFormatUtils.formatVideoDuration(article.videoDuration);
        // A zero duration hides the label. Old-style cells use coverFollowPlayTime, while plain
        // and new styles use coverPlayTime instead.
        if (article.videoDuration == 0) {
            coverFollowPlayTime.setVisibility(View.GONE);
        } else if (!CellStyle.isNewStyle() && !CellStyle.isPlainStyle()) {
            coverFollowPlayTime.setVisibility(View.VISIBLE);
            UIUtils.setVisibility(coverPlayTime, View.GONE);
            UIUtils.updateText(coverFollowPlayTime, durationText);
        } else {
            UIUtils.setVisibility(coverPlayTime, View.VISIBLE);
            UIUtils.updateText(coverPlayTime, durationText);
            UIUtils.setVisibility(coverFollowPlayTime, View.GONE);
        }
    }

    /**
     * In plain style the answer comes from bottomLayout, which bindTopLayout creates for that
     * style. Otherwise it comes from the ad button, defaulting to true when there is none.
     */
    public boolean isTopLayoutVisible() {
        if (CellStyle.isPlainStyle()) {
            return bottomLayout.isAdButtonHidden();
        }

        if (baseFollowView != null && baseFollowView.adButton != null) {
            return baseFollowView.adButton.isClickAllowed();
        }

        return true;
    }

    @Override
    public CellRef getCellRef() {
        return cellRef;
    }

    /**
     * With anim set and a visible placeholder, the placeholder's height is animated to 0 over 200
     * ms through the listener objects; otherwise it is hidden at once. In both cases an attached
     * danmaku view is released through attachToContainer, with the flag cleared first.
     */
    void hideDanmuLayer(boolean anim) {
        if (anim && UIUtils.isViewVisible(danmuPlaceholder)) {
            final ValueAnimator animator = ValueAnimator.ofInt(danmuPlaceholder.getHeight(), 0);
            animator.addUpdateListener(new MarginAnimListener(this));
            animator.addListener(new HideAnimListener(this));
            animator.setDuration(200);
            animator.start();
        } else {
            UIUtils.setVisibility(danmuPlaceholder, View.GONE);
        }

        if (danmuAttached) {
            danmuAttached = false;
            ServiceManager.get(DanmakuService.class).attachToContainer(baseFollowView);
        }
    }

    /**
     * Looks up the placeholder once and makes it clickable. When the controller has a media layout
     * and cellEvent exists, it binds a DanmakuState to the media container view. That state holds
     * weak references to the controller and the danmaku listener.
     */
    private void attachDanmuView() {
        final DanmakuService danmakuService = ServiceManager.get(DanmakuService.class);
        if (danmuPlaceholder == null) {
            danmuPlaceholder = root.findViewById(R.id.danmu_placeholder);
            danmuPlaceholder.setClickable(true);
        }
        View mediaContainerView = null;
        if (controllerProvider != null && controllerProvider.getVideoController() != null &&
                controllerProvider.getVideoController().getMediaLayout() != null && cellEvent != null) {
            mediaContainerView = controllerProvider.getVideoController().getMediaLayout().getContainerView();
            DanmakuState state = new DanmakuState();
            state.videoController = new WeakReference<>(controllerProvider.getVideoController());
            state.listener = new WeakReference<>(cellEvent.getDanmakuListener());
            danmakuService.bindState(mediaContainerView, state);
        }
    }

    /**
     * With a positive last refresh time from MainFeedController, that value is the delay in
     * milliseconds before AttachPlayerTask runs. Otherwise danmaku is shown at once in
     * baseFollowView, and danmuAttached records the result.
     */
    private void scheduleDanmu() {
        long lastRefreshTime = 0;
        if (context instanceof MainFeedController) {
            lastRefreshTime = ((MainFeedController) context).getLastRefreshTime();
        }
        if (lastRefreshTime > 0) {
            // Reusing one task instance lets the removeCallbacks call in refresh cancel it.
            if (attachPlayerTask == null) {
                attachPlayerTask = new AttachPlayerTask(this);
            }
            handler.postDelayed(attachPlayerTask, lastRefreshTime);
        } else {
            danmuAttached = ServiceManager.get(DanmakuService.class).showDanmaku(controllerProvider.getVideoController(), article,
                    baseFollowView, true, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adds the view to baseFollowView, filling it, at most once until the flag is cleared. Returns
     * false for a null view, a missing follow layout, or a view that is already attached.
     */
    public boolean addDanmuView(View danmuView) {
        if (danmuView != null && baseFollowView != null && !danmuAttached) {
            danmuAttached = true;
            baseFollowView.addView(danmuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return true;
        }
        return false;
    }
}
