/*
 * Connects the player's status callbacks to a danmaku view. It configures the drawing context,
 * starts drawing from a data loader when a source is set, keeps the danmaku clock in step on
 * pause, resume, seek and progress, and starts background queries as playback nears the end of the
 * loaded window. The helper classes read and write shared package fields: the loaded window times,
 * the requesting flag, guideState, guideTime and videoCurrentTime. A click on a danmaku opens a
 * digg/bury panel, and the chosen action updates the item, sends a request on its own thread and
 * logs an event. Sent text is drawn locally at once and posted by a SendDanmakuThread.
 */
package com.ss.android.danmaku.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.VideoStatusListener;
import com.ss.android.article.base.danmaku.DanmakuLayer;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.danmaku.DanmakuTag;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.danmaku.data.DanmakuParser;
import com.ss.android.danmaku.url.DanmakuUrlBuilder;
import com.ss.android.danmaku.danmaku.loader.DanmakuLoader;
import com.ss.android.danmaku.danmaku.loader.IllegalDataException;
import com.ss.android.danmaku.danmaku.loader.impl.DanmakuLoaderFactory;
import com.ss.android.danmaku.danmaku.model.DanmakuExtra;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;
import com.ss.android.danmaku.danmaku.parser.DanmakuParserBase;
import com.ss.android.danmaku.danmaku.parser.DanmakuSource;
import com.ss.android.danmaku.danmaku.util.DanmakuFactory;
import com.ss.android.danmaku.danmaku.util.DanmakuTimer;
import com.ss.android.danmaku.ui.DanmakuEditor;
import com.ss.android.danmaku.ui.DanmakuGuideView;
import com.ss.android.danmaku.ui.DanmuEditBlock;
import com.ss.android.danmaku.view.DanmakuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DanmakuPresenter extends VideoStatusListener.VideoStatusAdapter implements
        DanmakuLayer {

    /**
     * Gates the debug log lines here and in the helper classes.
     */
    static final boolean DEBUG = Logger.debug();
    /**
     * Built on the main looper. Message 1 is sent on pause, release, full screen change and play
     * completion, and 5 s after the digg panel opens; DanmakuMessageHandler handles it.
     */
    private Handler handler;
    private WeakHandler.IHandler handlerCallback;
    DanmakuView danmakuView;
    DanmuEditBlock danmakuSendView;
    DanmakuGuideView danmakuLikeGuideView;
    DanmakuContext danmakuContext;

    /**
     * Set before a QueryDataThread starts and by the listener's onStateChanged, and cleared by
     * onDataLoaded. While it is set, onProgress starts no query and queryData runs only when
     * forced.
     */
    final AtomicBoolean requesting = new AtomicBoolean(false);
    long itemId;
    long groupId;
    String hintText;
    Article article;
    /**
     * dataParser fetches the list URL and provides a source. dataLoader is the object the view
     * draws from and the one that gets the response listener.
     */
    DanmakuLoader dataParser;
    DanmakuParserBase dataLoader;

    private boolean disabled = false;
    public final int appearViewWidth = (int) AppContext.get().getResources().getDimension(R.dimen
            .danmaku_appear_view_width);
    public final int appearViewHeight = (int) AppContext.get().getResources().getDimension(R.dimen
            .danmaku_appear_view_height);

    /**
     * 1 is set when settings ask for the like guide at start. 2 is set by the filter callback once
     * enough video remains after guideTime. onProgress turns 2 into 1 when it shows the guide, and
     * a seek turns 2 into 0.
     */
    int guideState = 0;
    long guideTime = 0L;
    private DanmakuItemModel currentDanmaku;
    private DanmakuService likeService;
    private AppSettings userService;
    /**
     * Time the preset hint was last shown. It is persisted so the hint appears at most once an
     * hour, and the listener reads it to decide whether to take new hint text.
     */
    long lastRefreshTime;

    private IMediaLayout mediaLayout;

    boolean paused;
    private boolean seeking;
    long videoCurrentTime; //当前视频播放时间
    long videoDuration; //视频总时长

    /**
     * -1 means no pending seek. It is set on seek start, cleared by progress, and used as the send
     * offset while set.
     */
    private long seekTime = -1L;
    /**
     * Timer value at the last progress callback, or 0 when no extrapolation should happen.
     */
    private long playStartTime; //开始播放时间
    private DanmakuParserBase.DataSourceListener dataSourceListener = new DanmakuResponseListener(this);

    /**
     * The loaded window and the last failure time. They are written from the response listener and
     * read in onProgress and queryData.
     */
    volatile long lastDanmakuStartTime;
    volatile long lastDanmakuEndTime;
    volatile long lastErrorTime;

    /**
     * Without a layout, the views, services and context stay null and most methods fall through
     * their null checks.
     */
    public DanmakuPresenter(IMediaLayout linkLayout) {
        initHandlers();
        mediaLayout = linkLayout;
        if (mediaLayout != null) {
            likeService = ServiceManager.get(DanmakuService.class);
            userService = ServiceManager.get(AppSettings.class);
            bindViews();

            //初始化弹幕最大行数
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            // Caps danmaku type 1 at 5 lines.
            maxLinesPair.put(1, 5);

            // 初始化弹幕显示
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            // Enables types 1 and 5 in the type map passed to the context.
            overlappingEnablePair.put(1, true);
            overlappingEnablePair.put(5, true);

            danmakuContext = DanmakuContext.create();
            danmakuContext.setShadow(2, ViewUtils.dpToPx(1.0F))
                    .setBoldEnabled(false)
                    .setScrollSpeedFactor(2.1F)
                    .setMaximumLinesPerType(maxLinesPair)
                    .setDanmakuMargin(ViewUtils.dpToPx(12.0F))
                    .setTransparency(0.6F)
                    .setTypeEnabled(overlappingEnablePair)
                    .setStrokeWidth(ViewUtils.dpToPx(6.0F));
            danmakuContext.setCallback(new DanmakuModelAdapter(this));

            // Restores the persisted hint time so the hourly limit carries across presenters.
            this.lastRefreshTime = this.userService.getLastDanmakuRefreshTime();
        }

    }

    /**
     * Runs before the layout check, so the handler is always present after construction.
     */
    private void initHandlers() {
        this.handlerCallback = new DanmakuMessageHandler(this);
        this.handler = new WeakHandler(Looper.getMainLooper(), this.handlerCallback);
    }

    /**
     * Each view is bound only when the layout returns the expected type; otherwise its field stays
     * null and the features that use it are skipped.
     */
    private void bindViews() {
        View danmaku = mediaLayout.getDanmakuView();
        if (danmaku instanceof DanmakuView) {
            this.danmakuView = (DanmakuView) danmaku;
            //弹幕view的上弹幕点击事件
            this.danmakuView.setOnDanmakuClickListener(new TopDanmakuClickListener(this));
        }

        View editor = mediaLayout.getDanmuEditView();
        if (editor instanceof DanmakuEditor) {
            this.danmakuSendView = (DanmuEditBlock) editor;
            //设置弹幕输入框发送按钮点击事件
            this.danmakuSendView.setSendDanmuListener(new DanmakuSendCallback(this));
            //设置弹幕输入titlebar切换回调
            this.danmakuSendView.setSwitchChangeListener(new SwitchCallback(this));
        }
        //弹幕引导
        View guider = mediaLayout.getDanmakuLikeFrame();
        if (guider instanceof DanmakuGuideView) {
            this.danmakuLikeGuideView = (DanmakuGuideView) guider;
            this.danmakuLikeGuideView.setPresenter(this);
            this.danmakuLikeGuideView.setOnDanmakuCoutinueListener(new IndexSelectCallback(this));
        }
    }

    /**
     * Returns false while there is no view or while seeking, which is also the state after play
     * completion. An already selected item has its pending messages cancelled and is removed
     * before being re-attached as the current one. The panel's direction comes from
     * computeAppearPosition, and message 1 is queued 5 s later.
     */
    boolean showDiggPanel(DanmakuItemModel danmaku, float x, float y) {
        boolean success = false;
        if (danmakuView != null && !this.seeking) {
            if (this.danmakuLikeGuideView != null) {
                this.danmakuLikeGuideView.dismissWithCallback();
            }

            if (danmaku.selected) {
                if (this.handler != null) {
                    // A null token removes every pending callback and message, including an
                    // earlier delayed message 1.
                    this.handler.removeCallbacksAndMessages(null);
                }

                danmaku.setSelected(false);
                this.danmakuView.removeDanmaku(danmaku);
            }
            this.currentDanmaku = danmaku;//记住被点击的弹幕，等待点赞或者点踩
            // The item is selected and attached only while the view is running; otherwise it is
            // remembered without selection.
            if (!this.danmakuView.isPaused()) {
                danmaku.setSelected(true);
                this.danmakuView.attachDanmaku(danmaku);
            }

            //此时用来判断赞踩动画的显示位置
            int dir = this.computeAppearPosition(danmaku, x);
            // Directions 1, 4 and 5 come from the branch where posX is at least appearViewHeight +
            // 10 dp, and they anchor on posX + offsetX. Directions 0, 2 and 3 anchor on posY -
            // offsetY; e.g. posX 300 with appearViewHeight 100 gives direction 1, 4 or 5 and an
            // anchor of 300 + offsetX.
            float anchorY = dir == 1 || dir == 5 || dir == 4 ? danmaku.getPosX() + danmaku.offsetX :
                    danmaku.getPosY() - danmaku.offsetY;
            JSONObject json = new JSONObject();
            if (this.danmakuSendView != null) {
                JsonUtils.putPairs(json, "position", this.danmakuSendView.isListMode() ? "list" :
                        "detail", "video_time", "" + this.videoCurrentTime, "video_pct", "" +
                        this.danmakuSendView.getVideoPct(), "danmaku_id", "" + this
                        .currentDanmaku.danmakuId);
            }
            //埋点： 点踩按钮出现
            EventLogger.onEvent(AppContext.get().getApplicationContext(), "danmaku",
                    "digg_and_bury_show", this.groupId, 0L, json);
            if (this.danmakuLikeGuideView != null) {
                //显示赞踩动画
                this.danmakuLikeGuideView.show(x, anchorY, dir, danmaku.getPosX() + danmaku.offsetX, danmaku.getWidth(), this
                        .danmakuContext.getTextScale() * 16.0F, danmaku.text, danmaku
                        .textColor);
            }
            if (this.handler != null) {
                this.handler.sendEmptyMessageDelayed(1, 5000L);
            }
            success = true;
        }

        return success;
    }


    /**
     * Action 0 is a digg and 1 is a bury, matching the logged events; any other action only clears
     * the current item. The request is sent only when the state changes, while the event is logged
     * on every call.
     */
    void onDiggOrBury(int action) {
        if (this.currentDanmaku != null) {
            if (action == 0) {
                if (currentDanmaku.diggState != 1) {
                    this.sendLikeRequest(this.currentDanmaku, true);
                    currentDanmaku.likeCount += 1;
                }

                JSONObject json = new JSONObject();
                if (this.danmakuSendView != null) {
                    JsonUtils.putPairs(json, "position", this.danmakuSendView.isListMode() ? "list" :
                            "detail", "video_time", "" + this.videoCurrentTime, "video_pct", "" +
                            this.danmakuSendView.getVideoPct(), "danmaku_id", "" + this.currentDanmaku.danmakuId);
                }
                //埋点： 点赞
                EventLogger.onEvent(AppContext.get().getApplicationContext(), "danmaku",
                        "digg", this.groupId, 0L, json);
                currentDanmaku.diggState = 1;
                releaseDanmaku(this.currentDanmaku);
                this.currentDanmaku.textColor = AppContext.get().getResources().getColor(R.color.material_red2);
                if (this.danmakuView != null) {
                    this.danmakuView.highlightDigg();
                }
            } else if (action == 1) {
                // Burying a digged item undoes the digg first; e.g. likeCount 10 in state 1 drops
                // to 8, while from state 0 it drops to 9.
                if (currentDanmaku.diggState != 2) {
                    this.sendLikeRequest(this.currentDanmaku, false);
                    if (currentDanmaku.diggState == 1) {
                        currentDanmaku.likeCount -= 1;
                    }

                    currentDanmaku.likeCount -= 1;
                }

                JSONObject json = new JSONObject();
                if (this.danmakuSendView != null) {
                    JsonUtils.putPairs(json, "position", this.danmakuSendView.isListMode() ? "list" :
                            "detail", "video_time", "" + this.videoCurrentTime, "video_pct", "" +
                            this.danmakuSendView.getVideoPct(), "danmaku_id", "" + this.currentDanmaku.danmakuId);
                }
                //埋点：点踩
                EventLogger.onEvent(AppContext.get().getApplicationContext(), "danmaku", "bury", this.groupId, 0L, json);
                this.currentDanmaku.diggState = 2;
                releaseDanmaku(currentDanmaku);
                currentDanmaku.textColor = AppContext.get().getResources().getColor(R.color.material_blue2);
                if (this.danmakuView != null) {
                    this.danmakuView.highlightDigg();
                }
            }
            // Clears only a selected item, so an item picked while the view was paused stays
            // current.
            this.clearCurrentDanmaku();
        }
    }

    /**
     * The handler is used without a null check; initHandlers guarantees it exists.
     */
    private void clearCurrentDanmaku() {
        if (this.currentDanmaku != null && this.currentDanmaku.selected) {
            this.handler.removeCallbacksAndMessages(null);
            this.currentDanmaku.setSelected(false);
            this.currentDanmaku = null;
        }

    }

    /**
     * Stops the extra, releases it too if it has not finished, and drops the reference on both
     * paths.
     */
    private void releaseDanmaku(DanmakuItemModel danmaku) {
        if (danmaku != null) {
            DanmakuExtra extra = danmaku.extra;
            if (extra != null) {
                extra.stop();
                if (extra.isFinished()) {
                    danmaku.extra = null;
                } else {
                    extra.release();
                    danmaku.extra = null;
                }

            }
        }
    }

    /**
     * Each like or bury request gets its own thread.
     */
    private void sendLikeRequest(DanmakuItemModel danmaku, boolean isDigg) {
        (new DanmakuActionTask(this,"danmaku_like_thread", isDigg, danmaku)).start();
    }

    /**
     * Returns -1 without an item or a guide view. When posX is below appearViewHeight + 10 dp the
     * result is 2 near the right edge, 3 near the left and 0 otherwise; when it is not, the result
     * is 4, 5 or 1 in the same way. "Near" means within half the appear width; e.g. guide width
     * 1000, width 200 and x 950 gives 50 < 100, so 2 or 4.
     */
    private int computeAppearPosition(DanmakuItemModel danmaku, float x) {
        if (danmaku == null || this.danmakuLikeGuideView == null) {
            return -1;
        } else {
            return danmaku.getPosX() < this.appearViewHeight + ViewUtils.dpToPx(10.0F) ?
                    (this.danmakuLikeGuideView
                            .getWidth() - x < AppContext.get().getResources()
                            .getDimension(R.dimen
                                    .danmaku_appear_view_width) / 2.0F ? 2 : (AppContext.get().getResources().getDimension(R.dimen
                            .danmaku_appear_view_width) / 2.0F
                            > x ? 3 : 0)) :
                    (this.danmakuLikeGuideView.getWidth() - x < (float) (this.appearViewWidth / 2) ? 4 : (
                            (float) (this.appearViewWidth / 2) > x ? 5 : 1));
        }
    }

    @Override
    public void onSetDataSource(Article article, long currentUrl) {
        if (article != null) {
            this.itemId = article.itemId;
            this.groupId = article.groupId;
            this.article = article;
            this.videoDuration = article.videoDuration * 1000;
            if (this.likeService != null) {
                this.disabled = !this.likeService.shouldShowDanmaku(article);
            }
        }

        this.seeking = false;
        this.startPlayback(currentUrl);
        this.playStartTime = 0L;
    }

    /**
     * Loading starts 5 s before the position; e.g. 12000 gives 7000 and 3000 gives 0. The window
     * and error time are zeroed, so the first onProgress meets its query condition (current >= 0)
     * at once.
     */
    private void startPlayback(long currentUrl) {
        if (this.danmakuView != null) {
            if (this.danmakuContext != null) {
                // Resets the counter that getOffsetHeight reports.
                this.danmakuContext.getConfig().getCounter().set(0);
            }

            //弹幕data获取
            this.createDataLoader(Math.max(0L, currentUrl - 5000L), true);
            if (this.userService != null && this.userService.shouldShowLikeGuide()) {
                this.guideState = 1;
            }

            this.danmakuView.setDanmakuEnabled(true);
            this.danmakuView.setPaused(false);
            this.danmakuView.setRunning(true);
            //开始弹幕绘制
            this.danmakuView.start(this.dataLoader, this.danmakuContext);
            this.lastDanmakuEndTime = 0L;
            this.lastDanmakuStartTime = 0L;
            this.lastErrorTime = 0L;
        }
    }

    @Override
    public void onVideoPrepared() {
        this.paused = true;
        //Note: 视频开始播放并且具备渲染条件的时候再显示弹幕
        if (!this.disabled && this.danmakuView != null) {
            if (this.danmakuView.isPrepared()) {
                this.startDanmaku();
            } else {
                this.danmakuView.setCallback(new DanmakuListenerAdapter(this));
            }
        }

    }

    /**
     * Needs the dataLoader created by startPlayback; before that, this does nothing.
     */
    void startDanmaku() {
        if (!this.disabled && this.dataLoader != null) {
            this.danmakuView.start();
        }

    }

    /**
     * Adds the time since the last progress callback to the last position, but only when that gap
     * is under 1 s. E.g. 30000 with a 400 ms gap gives 30400, while a 1500 ms gap gives 30000;
     * with playStartTime 0 it returns videoCurrentTime.
     */
    long getCurrentPlayTime() {
        long playTime = 0L;
        long sTime = this.videoCurrentTime;
        if (this.playStartTime > 0L) {
            playTime = DanmakuTimer.now() - this.playStartTime;
        }

        if (playTime < 1000L) {
            sTime += playTime;
        }

        return sTime;
    }

    @Override
    public void onPause() {
        paused = false;
        if (this.danmakuView != null) {
            //暂停
            if (!this.danmakuView.isPaused()) {
                // Freezes the position and zeroes playStartTime, so time spent paused is never
                // added on resume.
                this.videoCurrentTime = this.getCurrentPlayTime();
                this.playStartTime = 0L;
                this.danmakuView.pause();
            }
            if (this.handler != null) {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onResume() {
        if (this.danmakuView != null) {
            if (this.disabled) {
                if (this.danmakuView.isShown()) {
                    this.danmakuView.hide();
                }
            } else if (!this.danmakuView.isShown()) {
                this.danmakuView.show();
            }

            paused = true;
            if (this.danmakuView.isPaused()) {
                this.forceSyncTimerIfNeeded(this.getCurrentPlayTime());
                this.danmakuView.resume();
            }

        }
    }

    @Override
    public void onSeekToStart(long currentTime) {
        if (this.danmakuView != null) {
            this.seeking = false;
            this.danmakuView.setRunning(true);
            if (!this.disabled) {
                if (this.danmakuLikeGuideView != null) {
                    this.danmakuLikeGuideView.hideLikeText();
                }

                // Drops a like guide that was waiting for guideTime, since that time may no longer
                // lie ahead.
                if (this.guideState == 2) {
                    this.guideState = 0;
                }

                this.danmakuView.removeDanmaku(null);
                if (currentTime >= 0L) {
                    this.lastDanmakuEndTime = currentTime;
                    this.lastDanmakuStartTime = currentTime;
                    this.lastErrorTime = 0L;
                    if (DEBUG) {
                        Logger.d("DanmakuPresenter", "onVideoSeekToStart: time = " + currentTime);
                    }

                    this.seekTime = currentTime;
                    if (!this.danmakuView.isPaused()) {
                        this.danmakuView.seekTo(Long.valueOf(currentTime));
                        this.queryData(true, Math.max(currentTime - 5000L, 0L));
                    } else {
                        this.danmakuView.hide();
                    }

                }
            }
        }
    }


    @Override
    public void onRelease() {
        paused = false;
        if (this.danmakuView != null) {
            if (this.danmakuLikeGuideView != null) {
                this.danmakuLikeGuideView.hideLikeText();
            }

            this.videoCurrentTime = 0L;
            if (this.handler != null) {
                this.handler.sendEmptyMessage(1);
            }

            this.danmakuView.release();
            this.playStartTime = 0L;
            this.seekTime = -1L;
        }

    }

    @Override
    public void onClickReplay() {
        this.videoCurrentTime = 0L;
        if (this.danmakuView != null) {
            this.danmakuView.setCurrentTime(0L);
        }

        this.onSeekToStart(0L);
        this.playStartTime = 0L;
        this.seekTime = -1L;
    }

    @Override
    public void onProgress(long current, long duration) {
        this.videoCurrentTime = current;
        this.videoDuration = duration;
        this.playStartTime = DanmakuTimer.now();
        this.seeking = false;
        this.seekTime = -1L;
        if (!this.disabled && this.danmakuView != null) {
            if (this.guideState == 2 && current > this.guideTime) {
                Logger.d("DanmakuPresenter", "show like guide");
                this.guideState = 1;
                this.userService.setDanmakuLikeGuideShown(true);
                this.danmakuLikeGuideView.showLikeText();
            }

            // Queries when no request is running and playback is either before the window or past
            // 70% of it. E.g. window 0 to 60000 triggers at 42000 and loads from max(42000, 60000)
            // = 60000; window 20000 to 80000 with current 10000 loads from 10000.
            if (!this.requesting.get() && (current < this.lastDanmakuStartTime || (float) current >=
                    (float) (this.lastDanmakuEndTime - this.lastDanmakuStartTime) * 0.7F
                            + (float) this.lastDanmakuStartTime)) {
                this.queryData(false, current < this.lastDanmakuStartTime ? current : Math.max(current,
                        this.lastDanmakuEndTime));
            }

            //显示引导文案
            if (current > 5000L && this.danmakuSendView != null && !TextUtils.isEmpty(this
                    .hintText) && !this.isFullscreen() && System.currentTimeMillis() - this.lastRefreshTime > 3600000L) {
                this.lastRefreshTime = System.currentTimeMillis();
                this.userService.saveDanmakuRefreshTime(this.lastRefreshTime);
                this.danmakuSendView.showPresetGuide(this.hintText);
            }

        }
    }

    /**
     * A non-forced query is dropped within 10 s of the last failed response or while one is
     * running; force bypasses both checks. The flag is set before the thread starts, so a second
     * call cannot start a duplicate.
     */
    private void queryData(boolean force, long startTime) {
        if (!force && System.currentTimeMillis() - this.lastErrorTime <= 10000L) {
            if (DEBUG) {
                Logger.d("DanmakuPresenter", "queryData: interrupt this request because the last " +
                        "request exception.");
            }
        } else if (!this.requesting.get() || force) {
            if (DEBUG) {
                Logger.d("DanmakuPresenter", "queryData: startTime = " + startTime + ", force = " + force);
            }

            this.requesting.set(true);
            (new QueryDataThread(this,"DanmakuQueryDataThread", startTime)).start();
        }
    }

    /**
     * Called with init true from startPlayback and with init false from QueryDataThread. Passing
     * -1 as the end time leaves end_time out of the URL. When no URL can be built, an
     * EmptyDanmakuLoader is used and gets no listener. Otherwise init or a missing object creates
     * new ones, and later calls only give the existing parser a new source. A load exception is
     * printed, and the source is read anyway.
     */
    DanmakuParserBase createDataLoader(long startTime, boolean init) {
        if (DEBUG) {
            Logger.d("DanmakuPresenter", "createDataLoader:startTime = " + startTime + ", videoCurTime" +
                    " = " + this.videoCurrentTime + ", lastDanmakuEndTime = " + this
                    .lastDanmakuEndTime + ", fromInit = " + init);
        }

        long duration = this.article != null ? this.article.videoDuration * 1000 : 0L;
        duration = Math.max(duration, this.videoDuration);
        String url = DanmakuUrlBuilder.buildUrl(ArticleUrls.DANMAKU_LIST, startTime, -1L, this.itemId);
        DanmakuParserBase dataLoader;
        if (url == null) {
            if (init || this.dataLoader == null) {
                this.dataLoader = new EmptyDanmakuLoader(this, this.itemId, duration);
            }

            dataLoader = this.dataLoader;
        } else {
            if (init || this.dataParser == null) {
                this.dataParser = DanmakuLoaderFactory.create(DanmakuLoaderFactory.DEFAULT);
            }

            try {
                this.dataParser.load(url);
            } catch (IllegalDataException exception) {
                exception.printStackTrace();
            }

            if (init || this.dataLoader == null) {
                this.dataLoader = new DanmakuParser(this.itemId, duration);
                this.dataLoader.setListener(this.dataSourceListener);
            }

            DanmakuSource dataSource = this.dataParser.getSource();
            this.dataLoader.setSource(dataSource);
            dataLoader = this.dataLoader;
        }

        return dataLoader;
    }

    // 弹幕时间与视频时间偏差过大时强制同步
    private long forceSyncTimerIfNeeded(long start) {
        if (this.danmakuView != null && this.danmakuContext != null && this.danmakuContext.config != null
                && Math.abs(this.danmakuView.getCurrentTime() - start)
                > this.danmakuContext.config.getSyncThreshold() * 0.6F) {
            this.danmakuView.setCurrentTime(start);
            if (DEBUG) {
                Logger.d("DanmakuPresenter", "DanmakuPresenter.forceSyncTimerIfNeeded:" + start);
            }
        }

        return start;
    }

    /**
     * After play completion (seeking true) the item is timed at the video end. It is shown 200 ms
     * after its start time. The server offset is the pending seek time or else start - 100; e.g.
     * 20000 shows at 20200 and sends 19900. The item is drawn and the count raised before the
     * server replies, whatever the result.
     */
    public void onSendDanmaku(DanmakuTag tag) {
        if (this.danmakuView != null && this.danmakuContext != null && tag != null && !TextUtils.isEmpty(tag.tag)) {
            long itemId = this.itemId;
            String content = tag.tag;
            long startTime;
            if (this.seeking) {
                startTime = this.forceSyncTimerIfNeeded(this.videoDuration);
            } else {
                startTime = this.forceSyncTimerIfNeeded(this.getCurrentPlayTime());
            }

            DanmakuItemModel danmaku = DanmakuFactory.create(this.danmakuContext, content, 200L + startTime);
            if (danmaku != null) {
                long offsetTime = this.seekTime >= 0L ? this.seekTime : startTime - 100L;
                this.danmakuView.addDanmaku(danmaku);
                this.updateArticleDanmakuCount();
                (new SendDanmakuThread(this, "SendDanmakuThread", offsetTime, content, itemId, danmaku)).start();
            }
        }
    }

    /**
     * Saves only the ext_json column of the article after raising the count.
     */
    private void updateArticleDanmakuCount() {
        if (this.article != null) {
            ++this.article.danmakuCount;
            List<String> columns = new ArrayList<>();
            columns.add("ext_json");
            ArticleDbHelper.getInstance(AppContext.get()).saveArticleFields(this.article, columns);
        }

    }

    /**
     * false hides the view and disables danmaku; true re-enables and shows it.
     */
    public void setDanmakuHidden(boolean hidden) {
        if (!hidden) {
            this.disabled = true;
            if (this.danmakuView != null) {
                this.danmakuView.hide();
                if (this.danmakuLikeGuideView != null) {
                    this.danmakuLikeGuideView.hideLikeText();
                }
            }
        } else {
            this.disabled = false;
            if (this.danmakuView != null) {
                this.danmakuView.show();
            }
        }

    }

    @Override
    public void onToolBarVisibilityChanged(boolean show) {
        if (this.danmakuView != null) {
            this.danmakuView.setToolBarVisible(show);
        }

    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        if (this.danmakuView != null) {
            this.danmakuView.setFullScreen(fullscreen);
        }

        if (this.danmakuSendView != null) {
            this.danmakuSendView.setFullScreen(fullscreen);
        }

        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
        }

    }

    public boolean isSendViewShown() {
        // Reports the send view's list mode, or false when there is no send view.
        return this.danmakuSendView != null ? this.danmakuSendView.isListMode() : false;
    }

    public boolean isFullscreen() {
        return this.mediaLayout != null ? this.mediaLayout.isFullScreen() : false;
    }

    /**
     * Removes only message 1.
     */
    public void removeQueryMessages() {
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }

    }

    @Override
    public void onPlayComplete() {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }

        this.seeking = true;
        this.seekTime = -1L;
        if (this.danmakuView != null && this.videoDuration > 0L) {
            this.danmakuView.setCurrentTime(this.videoDuration);
        }

        if (this.danmakuLikeGuideView != null) {
            this.danmakuLikeGuideView.hideLikeText();
        }

    }

    @Override
    public int getOffsetHeight() {
        return this.danmakuContext == null ? 0 : this.danmakuContext.getConfig().getCounter().get();
    }
}
