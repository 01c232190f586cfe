/*
 * Runs "play the next video" for a feed list or a detail page. A caller reports that a video ended
 * through autoPlayNext or autoPlayDetail. These pick the next cell, wrap it in an AutoPlayItem and
 * pass it to playItem, which either plays it at once or starts a count-down: message 1 on a
 * main-looper WeakHandler drives tryPlay, which lowers autoPlayState once a second and shows the
 * prompt through the controller's media layout, then hands the item to the listener. currentItem,
 * controllerRef, autoPlayCount, playedItems and the detail flags are shared across these calls and
 * decide when a count-down pauses or resumes. Static helpers log the related events and scroll the
 * list to the next item.
 */
package com.ss.android.article.base.feature.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.feed.presenter.BundleHandler;
import com.ss.android.article.base.feature.feed.presenter.CellRefHolder;
import com.ss.android.article.base.feature.feed.video.AppAdViewHolder;
import com.ss.android.article.base.feature.feed.video.FeedAdHolder;
import com.ss.android.article.base.feature.feed.video.FeedVideoViewHolder;
import com.ss.android.article.base.feature.feed.video.LastReadViewHolder;
import com.ss.android.article.base.feature.feed.video.PanelViewHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellProvider;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.CellWrapper;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityStack;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.RecyclerViewUtils;
import com.ss.android.common.util.SoftKeyboardHelper;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the handler callback so that message 1, posted to the main looper, lands in
 * handleMessage; message 1 is the only code it handles.
 */
public final class AutoPlayCoordinator implements WeakHandler.HandlerCallback {
    /**
     * Read once from Logger.debug() when the class loads; it gates the debug logs only.
     */
    static final boolean DEBUG = Logger.debug();

    /**
     * Receives the item when its count-down ends, or at once for clicked or immediate items;
     * tryPlay calls it once per play, right after raising autoPlayCount.
     */
    public interface OnAutoPlayListener {
        void onAutoPlay(AutoPlayItem autoPlayItem);
    }

    /**
     * View-side hooks; the coordinator builds one AutoPlayViewCallbackImpl and stores it weakly in
     * each scheduled item's callbackRef, from where findPlayingItem returns it.
     */
    public interface AutoPlayCallback {
        void onItemPlay(View itemView, AutoPlayItem item);

        void onItemPlayState(View itemView, AutoPlayItem item, boolean willPlay);

        void onPlayStateChanged(boolean isPlaying);

        void onItemStateChanged(boolean addMode, AutoPlayItem item);
    }

    /**
     * One scheduled next play: the cell to play, where it sits in the feed or related list, and
     * its count-down state. It is a CellProvider so that findRelatedVideo can search playedItems
     * by article.
     */
    public static final class AutoPlayItem implements CellProvider {
        /* autoPlayState =
            -10: count-down paused;
            -11: played without count-down;
              0: played;
            > 0: seconds left in the count-down */
        public int autoPlayState;
        public final CellRef cellRef;
        public boolean hasMore;
        /**
         * Index of the next cell in the feed's cell list, without header rows; scrollToNext adds
         * the header count before looking up holders.
         */
        public int nextIndex;
        /**
         * Index into the filtered related list, or -1 when the item came from the feed list.
         */
        public int relatedIndex;
        /**
         * Feed position of the video that just ended; scrollToNext uses it to find the current
         * holder.
         */
        public int listPosition;
        /**
         * When true, tryPlay skips both the keyboard check and the count-down, and reportAutoPlay
         * labels the play "click_" instead of "play_".
         */
        public boolean isClicked;
        /**
         * Set when the related-on-list setting chose the item; reportAutoPlay then renames the
         * event and scrollToNext takes its related branch.
         */
        public boolean fromRelated;
        /**
         * Picks "list" or "detail" for the position field in reportAutoPlay.
         */
        public boolean isListSource;
        /**
         * Weak so the item never keeps the callback alive; findPlayingItem returns nothing once it
         * is gone.
         */
        public WeakReference<AutoPlayCallback> callbackRef;

        /**
         * Starts with a three-second count-down: autoPlayState 3, lowered by one on each
         * one-second tick in tryPlay.
         */
        public AutoPlayItem(CellRef cellRef) {
            this(cellRef, 3);
        }

        public AutoPlayItem(CellRef cellRef, int autoPlayState) {
            this.cellRef = cellRef;
            this.autoPlayState = autoPlayState;
        }

        public boolean isPaused() {
            return autoPlayState == -10;
        }

        /**
         * Returns the wrapped cell's article; findRelatedVideo compares its groupId with related
         * videos to skip ones already played.
         */
        @Override
        public Article getCell() {
            return cellRef.article;
        }
    }

    /**
     * Items that really played, oldest first; only items with an article are added.
     * findRelatedVideo skips related videos whose groupId appears here, breakAutoPlay reads the
     * newest, and reset() clears the list.
     */
    final List<AutoPlayItem> playedItems = new ArrayList<>();
    /**
     * Plays done since the last reset; compared with maxAutoPlayNum and reported as play_before,
     * auto_num and the stop event's value.
     */
    private int autoPlayCount = 0;
    /**
     * Height that scrollToNext fits the next item into; a value of zero or less falls back to the
     * recycler view's own height.
     */
    int visibleHeight;
    /**
     * Position set by scheduleScroll; onListScrolled does nothing while it is -1.
     */
    private int scrollTarget = -1;
    /**
     * Item whose count-down tick is pending or paused, or null; each message 1 clears it before
     * tryPlay sets it again.
     */
    AutoPlayItem currentItem;
    /**
     * Set by scheduleScroll; onListScrolled does nothing while it is true.
     */
    boolean hasScrolled;
    /**
     * The three detail flags are combined by updateAutoPlayState: the count-down runs only when
     * all of them are true.
     */
    private boolean detailAtTop = true;
    private boolean detailActive = true;
    private boolean detailFocused = true;
    /**
     * Whether the count-down may tick; pauseCountDown clears it and updateAutoPlayState sets it to
     * the AND of the detail flags.
     */
    private boolean countDownActive = true;

    /**
     * Always holds a reference object, but the player in it may be gone; each scheduled play
     * replaces it with the player to use for the ticks.
     */
    WeakReference<IVideoController> controllerRef;
    private final WeakHandler handler;
    private final AutoPlayCallback callback;
    private final AppData appSettings;
    /**
     * Set to Integer.MAX_VALUE, so the count limits and the trimming of playedItems only take
     * effect once disableAutoPlay pushes autoPlayCount to that value.
     */
    private final int maxAutoPlayNum;
    private final Context appContext;
    private OnAutoPlayListener listener;
    final boolean listMode;

    /**
     * The handler is bound to the main looper, so ticks and tryPlay run on the UI thread whichever
     * thread schedules them.
     */
    public AutoPlayCoordinator(boolean listMode) {
        this.listMode = listMode;
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        this.controllerRef = new WeakReference<>(null);
        this.callback = new AutoPlayViewCallbackImpl(this);
        this.appSettings = AppData.getInstance();
        this.appContext = AppContext.getAppContext();
        this.maxAutoPlayNum = Integer.MAX_VALUE;
    }

    public void setCallback(OnAutoPlayListener callback) {
        listener = callback;
    }

    /**
     * Checks the play limit and that both cells carry an article. In list mode it also needs the
     * user setting and a network. With list auto-play on, the next article must have a playable
     * video; otherwise the next cell must have data type 2. In detail mode the cells matter only
     * for the null checks, and the answer depends on the detail setting and the network.
     */
    public boolean canAutoPlay(CellRef cellRef, CellRef nextCellRef, boolean listMode) {
        if (autoPlayCount >= maxAutoPlayNum || cellRef == null || cellRef.article == null
                || nextCellRef == null || nextCellRef.article == null) {
            return false;
        }
        if (listMode) {
            if (!isAutoPlayEnabled()) {
                return false;
            }
            if (isListAutoPlayEnabled()) {
                return nextCellRef.article != null && nextCellRef.article.hasPlayableVideo();
            } else {
                return nextCellRef.getDataType() == 2;
            }
        } else {
            return isDetailAutoPlayEnabled();
        }
    }

    /**
     * Zeroes the count before stopAutoPlay, so reportAutoPlayStop sees zero and logs no "break"
     * event on this path.
     */
    public void reset() {
        if (DEBUG) {
            Logger.d("AutoPlayCoordinator", "AutoPlayCoordinator.clearAutoPlayNum:" + autoPlayCount);
        }
        autoPlayCount = 0;
        playedItems.clear();
        stopAutoPlay();
    }

    public int getAutoPlayNum() {
        return autoPlayCount;
    }

    /**
     * Counts count plays as done; at the limit nothing more plays automatically until reset().
     */
    public void disableAutoPlay(int count) {
        autoPlayCount = count;
    }

    /**
     * Logs "break" only while a count-down is running or paused. It then drops the item and any
     * queued tick, and calls the media layout with a null item through stopPlayer.
     */
    public void stopAutoPlay() {
        if (currentItem != null && (currentItem.autoPlayState > 0 || currentItem.isPaused())) {
            reportAutoPlayStop(this, currentItem.hasMore, "break", null);
        }

        currentItem = null;
        // Removing the queued tick keeps a message that is already waiting from calling tryPlay
        // again after the stop.
        handler.removeMessages(1);
        if (controllerRef != null) {
            stopPlayer(controllerRef.get());
        }
    }

    /**
     * State -10 makes tryPlay keep the item without counting down, and the canPlayNow call passes
     * the paused item to the media layout; its boolean result is not used.
     */
    public void pauseCountDown() {
        if (currentItem != null) {
            countDownActive = false;
            handler.removeMessages(1);
            currentItem.autoPlayState = -10;

            if (DEBUG) {
                Logger.d("AutoPlayCoordinator", "AutoPlayCoordinator.pauseCountDown:");
            }

            canPlayNow(currentItem, controllerRef.get());
        }
    }

    /**
     * Pauses the count-down, and stops the video that plays in the list: its player stands over
     * the list, and would stay over what shows in the list's place.
     */
    public void pauseAutoPlay() {
        pauseCountDown();
        IVideoController controller = VideoController.getInstance();
        if (controller.isPlayingInList()) {
            controller.releaseMedia();
        }
    }

    /**
     * Resumes only when the stored player is idle and still shows its media; otherwise it drops
     * the pending item without logging. A paused item restarts from 3 seconds, and any other state
     * goes on from its current count. The tick is sent at once, so tryPlay shows the prompt again
     * on the next loop pass.
     */
    public void resumeCountDown() {
        if (currentItem != null) {
            final IVideoController controller = controllerRef.get();
            if (controller != null && controller.isPlaybackIdle() && controller.isMediaShown()) {
                countDownActive = true;
                AutoPlayItem item = currentItem;

                handler.removeMessages(1);
                if (item.autoPlayState == -10) {
                    item.autoPlayState = 3;
                }
                if (DEBUG) {
                    Logger.d("AutoPlayCoordinator", "AutoPlayCoordinator.resumeCountDown:");
                }
                handler.obtainMessage(1, item).sendToTarget();
            } else {
                currentItem = null;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        int what = msg.what;
        switch (what) {
            // Message 1 is the count-down tick: clearing currentItem first means that a tick
            // tryPlay does not renew leaves no pending item.
            case 1: {
                currentItem = null;
                if (msg.obj instanceof AutoPlayItem) {
                    tryPlay((AutoPlayItem) msg.obj);
                }
                break;
            }
        }
    }

    /**
     * With delay false the item gets state -11 and tryPlay plays it at once, with no count-down
     * and no keyboard check. With delay true the item becomes currentItem and its count-down
     * starts.
     */
    private void playItem(IVideoController controller, AutoPlayItem item, boolean delay) {
        if (item == null) {
            return;
        }

        handler.removeMessages(1);
        controllerRef = new WeakReference<>(controller);
        // Attaches the coordinator's view callback so findPlayingItem can reach it through a view
        // tagged with this item.
        item.callbackRef = new WeakReference<>(callback);
        if (delay) {
            currentItem = item;
            // Java reads this as (detail mode and count-down inactive and player not full screen)
            // or keyboard visible; in those cases the start goes to AutoPlayDelayRunnable on the
            // handler instead of an immediate tick.
            if (!listMode && !countDownActive && !controller.isFullScreen() || isFullScreen()) {
                handler.post(new AutoPlayDelayRunnable(this));
            } else {
                handler.obtainMessage(1, item).sendToTarget();
            }
        } else {
            currentItem = null;
            item.autoPlayState = -11;
            tryPlay(item);
        }
    }

    /**
     * Returns whether SoftKeyboardHelper finds the soft keyboard visible in the top activity's
     * window; the window is null when the stack has no activity.
     */
    boolean isFullScreen() {
        Activity activity = ActivityStack.getTopActivity();
        Window window = activity != null ? activity.getWindow() : null;
        return SoftKeyboardHelper.isKeyboardVisible(window);
    }

    /**
     * Example with state 3: the first tick shows the prompt and sets 2, then ticks one second
     * apart set 1 and then 0, and the tick after that finds state 0 and plays, about three seconds
     * after the first tick.
     */
    void tryPlay(AutoPlayItem item) {
        IVideoController controller = controllerRef.get();
        if (controller == null || item == null) {
            return;
        }

        handler.removeMessages(1);

        // While the keyboard is up, an item that is neither clicked nor immediate is parked as
        // paused instead of counting down or playing.
        if (isFullScreen() && !item.isClicked && item.autoPlayState != -11) {
            currentItem = item;
            pauseCountDown();
        } else if ((item.autoPlayState > 0 || item.autoPlayState == -10) && !item.isClicked) {
            // If the player is busy or the layout refuses the prompt, no further tick is scheduled
            // and the count-down simply ends.
            if (!canPlayNow(item, controller)) {
                return;
            }
            if (item.autoPlayState != -10) {
                item.autoPlayState --;
            }
            currentItem = item;
            // One message per second, so autoPlayState counts whole seconds.
            handler.sendMessageDelayed(handler.obtainMessage(1, item), 1000);
        } else {
            currentItem = null;
            if (listener == null) {
                return;
            }

            // Counted before the listener runs, so getAutoPlayNum called inside onAutoPlay already
            // includes this play.
            autoPlayCount ++;
            listener.onAutoPlay(item);

            // Immediate plays (-11) are not logged; other plays get a label such as "play_" or
            // "click_" followed by the controller's video key.
            if (controller instanceof VideoController && item.autoPlayState != -11) {
                reportAutoPlay(item, (item.isClicked ? "click_" : "play_") + ((VideoController) controller).getVideoKey());
            }

            // Zero marks the item as played; stopAutoPlay then no longer logs a break for it.
            item.autoPlayState = 0;

            // Keeps the history at most maxAutoPlayNum long by dropping the oldest entry before
            // adding.
            if (maxAutoPlayNum > 0 && playedItems.size() >= maxAutoPlayNum) {
                playedItems.remove(0);
            }
            if (item.cellRef != null && item.cellRef.article != null) {
                playedItems.add(item);
            }

            // After a play the detail page counts as active and focused again; countDownActive is
            // left as it was.
            resetDetailFlags();
        }
    }

    /**
     * When the player is not idle the layout is called with null instead of the item. The result
     * is the layout's answer, and false when there is no controller or no media layout.
     */
    private boolean canPlayNow(AutoPlayItem item, IVideoController controller) {
        if (controller != null) {
            item = !controller.isPlaybackIdle() ? null : item;
            IMediaLayout mediaLayout = controller.getMediaLayout();
            return mediaLayout != null && mediaLayout.showAutoPlayNext(item);
        } else {
            return false;
        }
    }

    /**
     * Calls the layout with a null item on every stop path; the result is ignored.
     */
    private void stopPlayer(IVideoController controller) {
        canPlayNow(null, controller);
    }

    /**
     * Logs under "next_auto" with the item's group id. Labels starting with "play" lose the
     * auto_type field. For related items the text before the first underscore is kept and
     * "_stream_related_video" is appended, so "click_" plus any key becomes
     * "click_stream_related_video".
     */
    public static void reportAutoPlay(AutoPlayItem item, String label) {
        if (item != null && item.cellRef != null && item.cellRef.article != null &&
            !TextUtils.isEmpty(label)) {
            JSONObject params = JsonUtils.newJsonObjectFromPairs("position",
                    item.isListSource ? "list" : "detail",
                    "auto_type", item.isPaused() ? "unauto" : "auto");
            if (label.startsWith("play")) {
                params.remove("auto_type");
            }
            String logEventName = label;
            if (item.fromRelated) {
                int index = label.indexOf("_");
                // Needs the underscore after the first character; a label without one, or starting
                // with one, is logged unchanged.
                if (index > 0)
                    logEventName = label.substring(0, index) + "_stream_related_video";
            }

            Hashtag.attachToLog(item.cellRef.article, params);
            EventLogger.logEvent(AppContext.getAppContext(), "next_auto", logEventName,
                    item.cellRef.article.groupId, 0, params);
        }
    }

    /**
     * Example: an auto play after two earlier plays gives is_auto_play "auto" and play_before "2";
     * a click gives only is_auto_play "click". A null coordinator counts as zero earlier plays.
     */
    public static JSONObject buildAutoPlayParams(AutoPlayCoordinator autoPlayCoordinator,
                                                 boolean isAutoPlay) {
        JSONObject params = JsonUtils.putPairs(null, "is_auto_play", isAutoPlay ? "auto" : "click");
        if (isAutoPlay) {
            params = JsonUtils.putPairs(params, "play_before", "" + (autoPlayCoordinator != null ? autoPlayCoordinator.getAutoPlayNum() : 0));
        }
        return params;
    }

    /**
     * Logs a "play_stop_auto"/"off" event only after at least one auto play, with the count as the
     * value. The position is "list" in list mode, otherwise "subv_hashtag" with hasMore and
     * "detail" without it; the hashtag is added only together with hasMore.
     */
    public static void reportAutoPlayStop(AutoPlayCoordinator autoPlayCoordinator, boolean hasMore,
                                          String disableType, Hashtag hashtag) {
        if (autoPlayCoordinator != null) {
            int autoPlayNum = autoPlayCoordinator.getAutoPlayNum();
            if (autoPlayNum > 0) {
                JSONObject params = JsonUtils.newJsonObjectFromPairs("position",
                        autoPlayCoordinator.listMode ? "list" : (hasMore ? "subv_hashtag" : "detail"),
                        "off_type", disableType);
                if (hasMore && hashtag != null) {
                    Hashtag.putInto(hashtag, params);
                }
                EventLogger.logEvent(AppContext.getAppContext(), "play_stop_auto", "off", autoPlayNum, 0, params);
            }
        }
    }

    /**
     * Adds auto_num only when the count is above zero, creating the object if needed; otherwise it
     * returns the given params unchanged, which may be null.
     */
    public static JSONObject appendAutoNum(AutoPlayCoordinator autoPlayCoordinator, JSONObject params) {
        if (autoPlayCoordinator != null) {
            int autoPlayNum = autoPlayCoordinator.getAutoPlayNum();
            if (autoPlayNum > 0) {
                if (params == null) {
                    params = new JSONObject();
                }
                JsonUtils.putPairs(params, "auto_num", autoPlayNum + "");
            }
        }
        return params;
    }

    /**
     * Logs a "break" stop while the player is not idle and detail auto-play is available; hasMore
     * comes from the most recently played item, or is false when nothing has played.
     */
    public static void breakAutoPlay(IVideoController controller, AutoPlayCoordinator autoPlayCoordinator) {
        if (controller != null && autoPlayCoordinator != null && AppData.getInstance().isVideoAutoPlayNextAvailable()) {
            if (!controller.isPlaybackIdle()) {
                boolean hasMore = false;
                if (!autoPlayCoordinator.playedItems.isEmpty()) {
                    AutoPlayItem latestItem = autoPlayCoordinator.playedItems.get(autoPlayCoordinator.playedItems.size() - 1);
                    hasMore = latestItem != null && latestItem.hasMore;
                }
                reportAutoPlayStop(autoPlayCoordinator, hasMore, "break", null);
            }
        }
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = visibleHeight;
    }

    public boolean isAutoPlayEnabled() {
        return appSettings.isVideoUserAutoPlayNextNew()
                && NetworkUtils2.isNetworkAvailable();
    }

    public boolean isListAutoPlayEnabled() {
        return appSettings.isVideoAutoPlayNextOnList() && appSettings.isVideoUserAutoPlayNextNew()
                && NetworkUtils2.isNetworkAvailable();
    }

    /**
     * Finds the next video and, when schedule is set, plays it or stops the player; with schedule
     * false it only answers whether a next play is possible. When the related-on-list setting is
     * off it scans the feed cells after listPosition. When it is on it uses videoList: for [A,B,C]
     * and cellRef B it picks C, and for a null cellRef, or one not in the list, indexOf gives -1
     * and it picks A.
     */
    public boolean autoPlayNext(IVideoController controller, CellEvent cellEvent, List<CellRef> videoList,
                                CellRef cellRef, int listPosition, boolean schedule) {
        boolean result = false;
        CellRef nextCellRef = null;
        int nextIndex = listPosition + 1;
        int relatedIndex = -1;
        boolean listAutoPlayEnabled = isAutoPlayEnabled();
        boolean relatedOnList = appSettings.isVideoAutoPlayNextOnList();
        if (autoPlayCount < maxAutoPlayNum && controller != null && controller.getMediaLayout() != null && cellEvent != null
                && listAutoPlayEnabled) {
            if (!relatedOnList) {
                CellRef currentCellRef = null;
                List<CellRef> cellList = cellEvent.getCellRefs();
                // The next index must fall inside the list; otherwise nextCellRef stays null and
                // canAutoPlay returns false.
                if (cellList != null && listPosition >= 0 && nextIndex < cellList.size()) {
                    currentCellRef = cellList.get(listPosition);

                    Pair<Integer, CellRef> nextVideo = findNextVideo(cellList, nextIndex);
                    if (nextVideo != null) {
                        nextIndex = nextVideo.first;
                        nextCellRef = nextVideo.second;
                    }
                }
                // While the keyboard is up and the player is not full screen, result stays false.
                if (controller.isFullScreen() || !isFullScreen()) { // allow auto player next video on full screen.
                    result = canAutoPlay(currentCellRef, nextCellRef, true);
                }
            } else if (!CollectionUtils.isEmpty(videoList)) {
                // Removes cells from the caller's list in place, so relatedIndex counts only the
                // kept videos.
                filterVideos(videoList);
                if (cellRef == null) {
                    relatedIndex = 0;
                } else {
                    relatedIndex = videoList.indexOf(cellRef) + 1;
                }
                if (relatedIndex >= 0 && relatedIndex < videoList.size()) {
                    nextCellRef = videoList.get(relatedIndex);
                }
                result = canAutoPlay(cellRef, nextCellRef, true);
            }
        }

        if (schedule) {
            if (!result) {
                stopPlayer(controller);
                if (listAutoPlayEnabled) {
                    // The "over" stop is logged only when auto-play is enabled, so turning it off
                    // does not produce stop events.
                    reportAutoPlayStop(this, false, "over", null);
                }
            } else {
                controllerRef = new WeakReference<>(controller);
                AutoPlayItem item = new AutoPlayItem(nextCellRef);
                item.listPosition = listPosition;
                item.nextIndex = nextIndex;
                item.relatedIndex = relatedIndex;
                item.fromRelated = relatedOnList;
                item.isListSource = listMode;
                // The count-down runs for related videos or a full-screen player; otherwise the
                // next feed video plays at once with state -11.
                playItem(controller, item, relatedOnList || controller.isFullScreen());
            }
        }
        return result;
    }

    /**
     * Returns the first index at or after position whose cell has data type 2, with that cell, or
     * null when there is none.
     */
    private Pair<Integer, CellRef> findNextVideo(List<CellRef> cellList, int position) {
        if (cellList != null) {
            for (int i = position; i < cellList.size(); i++) {
                CellRef cellRef = cellList.get(i);
                if (cellRef != null && cellRef.getDataType() == 2) {
                    return new Pair<>(i, cellRef);
                }
            }
        }
        return null;
    }

    /**
     * Removes, in place, cells without an article, a playable video or a large image. Each kept
     * cell gets video style 10 and a 16:9 proportion for both fields.
     */
    private void filterVideos(List<CellRef> cellList) {
        if (cellList != null) {
            Iterator<CellRef> iterator = cellList.iterator();
            while (iterator.hasNext()) {
                CellRef cellRef = iterator.next();
                if (cellRef == null || cellRef.article == null || !cellRef.article.hasPlayableVideo()
                        || cellRef.article.largeImage == null) {
                    iterator.remove();
                } else {
                    cellRef.videoStyle = 10;
                    cellRef.article.videoProportion = 16.0 / 9.0;
                    cellRef.article.videoProportionArticle = cellRef.article.videoProportion;
                }
            }
        }
    }

    /**
     * Any scroll that is not idle pauses a pending count-down while list auto-play is on.
     */
    public void onRecyclerViewScrolled(RecyclerView scrollView) {
        if (currentItem != null && isListAutoPlayEnabled() && scrollView != null
                && scrollView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            pauseCountDown();
        }
    }

    /**
     * Scrolls the list so the next item shows; positions here are adapter positions, so header
     * rows are added to the stored indexes.
     */
    public static void scrollToNext(IVideoController controller, ExtendRecyclerView recyclerView,
                                AutoPlayItem currentItem, AutoPlayCoordinator coordinator,
                                List<CellRef> playList) {
        if (recyclerView != null && currentItem != null && currentItem.cellRef != null
                && coordinator != null && !CollectionUtils.isEmpty(playList)
                && controller != null) {
            int headerViewsCount = recyclerView.getHeaderViewsCount();
            int current = currentItem.listPosition + headerViewsCount;
            int next = currentItem.nextIndex + headerViewsCount;
            RecyclerView.ViewHolder currentVH = recyclerView.findViewHolderForAdapterPosition(current);

            int effectHeight = coordinator.visibleHeight > 0 ? coordinator.visibleHeight : recyclerView.getHeight();
            if (!currentItem.fromRelated) {
                RecyclerView.ViewHolder nextVH = recyclerView.findViewHolderForAdapterPosition(next);
                if (nextVH != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("auto_play_next", true);
                    if (nextVH instanceof BundleHandler) {
                        boolean handleResult = ((BundleHandler) nextVH).handleBundle(bundle);
                        if (handleResult) {
                            if (currentVH != null) {
                                int extraDistance = 0;
                                if (nextVH instanceof CellRefHolder) {
                                    CellRef cellRef = ((CellRefHolder) nextVH).getCellRef();
                                    if (cellRef != null && ServiceManager.get(DanmakuService.class).isDanmakuAvailable(cellRef.article)) {
                                        // When the next cell shows danmaku, the edit bar's height
                                        // is kept free above it.
                                        extraDistance = ViewUtils.getPixelSize(R.dimen.danmu_edit_blick_height);
                                    }
                                }
                                // Example: current height 600 and next top 500 give blank -100, so
                                // the list scrolls 500 and the next item's top reaches the edge.
                                // With next top 700, bottom 2000 and effective height 1200, below
                                // is 1400, so it scrolls 800 and the next item's bottom fits.
                                int distance = currentVH.itemView.getHeight();
                                int blankDistance = nextVH.itemView.getTop() - extraDistance - distance;
                                int belowDistance = nextVH.itemView.getBottom() - extraDistance - distance;
                                if (blankDistance < 0) {
                                    // If the overlap is as large as the current item's height, the
                                    // full height is scrolled.
                                    if (-blankDistance < distance) {
                                        distance = distance - -blankDistance;
                                    }
                                } else if (belowDistance > effectHeight) {
                                    distance = distance + belowDistance - effectHeight;
                                }

                                RecyclerViewUtils.animateScrollBy(recyclerView, distance, 720,
                                        PathInterpolatorCompat.create(0.48f, 0.4f, 0.52f, 0.96f));
                            } else {
                                recyclerView.smoothScrollToPosition(next);
                            }
                        }
                    }
                } else {
                    // The next holder is not bound yet: 200 ms plus 250 ms per position to travel,
                    // so three positions give 950 ms. Only cells with data type 2 get the scroll.
                    long duration = 200;
                    if (currentItem.nextIndex >= 0 && currentItem.nextIndex < playList.size()) {
                        final CellRef cellRef = playList.get(currentItem.nextIndex);
                        int distance = next - current;
                        long offset = distance * 250L;
                        duration += offset;
                        if (cellRef.getDataType() == 2) {
                            recyclerView.smoothScrollToPositionWithCallback(next, new AutoPlayTarget(recyclerView, next, duration));
                        }
                    }
                }
            } else {
                // The current holder is asked to switch to the related video at relatedIndex; it
                // has to accept the bundle before the list scrolls.
                Bundle bundle = new Bundle();
                bundle.putBoolean("auto_play_next", true);
                bundle.putInt("auto_play_next_related", currentItem.relatedIndex);
                if (currentVH != null) {
                    if (currentVH instanceof BundleHandler) {
                        boolean handleResult = ((BundleHandler) currentVH).handleBundle(bundle);
                        if (handleResult) {
                            int topDistance = currentVH.itemView.getTop();
                            int bottomDistance = currentVH.itemView.getBottom();
                            // A negative top scrolls up by that amount to show the whole item; for
                            // top -80 it scrolls by -80. Otherwise it scrolls only by how far the
                            // bottom passes the effective height.
                            int scrollBy = topDistance;
                            if (topDistance >= 0) {
                                if (bottomDistance > effectHeight) {
                                    scrollBy = bottomDistance - effectHeight;
                                } else {
                                    scrollBy = 0;
                                }
                            }
                            recyclerView.smoothScrollBy(0, scrollBy);
                        }
                    }
                } else if (controller.isFullScreen()) {
                    // next - 1 is the current item's adapter position; the listener takes the
                    // bundle with it for when that row is reached.
                    recyclerView.smoothScrollToPositionWithCallback(next - 1,
                            new AutoPlayScrollListener(recyclerView, next - 1, bundle));
                }
            }

        }
    }

    /**
     * Records the target and blocks onListScrolled; ResetAutoPlayFlagRunnable runs on the main
     * handler 500 ms later.
     */
    public void scheduleScroll(int position) {
        scrollTarget = position;
        hasScrolled = true;

        AppContext.getMainHandler().postDelayed(new ResetAutoPlayFlagRunnable(this), 500);
    }

    public void resetScrollTarget() {
        scrollTarget = -1;
    }

    /**
     * Plays a video on scroll: it needs both scroll settings, a network, a target set by
     * scheduleScroll and no scroll from scheduleScroll still marked. One LastRead or item row
     * after the current item is skipped. Example: a measured height of 400 and top -210 give 210
     * >= 200, so after 100 ms the next holder gets the bundle.
     */
    public void onListScrolled(ExtendRecyclerView recyclerView, int position, String category) {
        if (appSettings.isVideoAutoPlayOnScrollDefault() && appSettings.isVideoUserAutoPlayOnScroll()
                && NetworkUtils2.isNetworkAvailable() && !hasScrolled && scrollTarget != -1 && recyclerView != null) {
            int headerViewsCount = recyclerView.getHeaderViewsCount();
            // Only positions inside the header range are shifted by the header count; larger
            // positions are used as given.
            if (position < headerViewsCount) {
                position = position + headerViewsCount;
            }
            RecyclerView.ViewHolder currentViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            RecyclerView.ViewHolder nextVH = recyclerView.findViewHolderForAdapterPosition(position + 1);
            if (nextVH instanceof LastReadViewHolder || nextVH instanceof ItemViewHolder) {
                nextVH = recyclerView.findViewHolderForAdapterPosition(position + 2);
            }
            if (currentViewHolder == null || currentViewHolder.itemView == null || nextVH == null) {
                return;
            }

            int itemHeight = getItemHeight(currentViewHolder);

            int top = currentViewHolder.itemView.getTop();
            int scrollY = 0;
            if ("subv_user_follow".equals(category)) {
                // In the follow category the section height counts as already scrolled, so the
                // next video starts sooner there.
                scrollY = ViewUtils.getPixelSize(R.dimen.tab_follow_section_item_height);
            }
            boolean canPlayNextVideo;
            if (-top + scrollY >= itemHeight * 0.5f) {
                canPlayNextVideo = true;
            } else {
                if (position == scrollTarget + headerViewsCount) {
                    canPlayNextVideo = false;
                } else {
                    canPlayNextVideo = false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("auto_play_on_scroll", true);
                    // Off the target row, the current holder gets the bundle again through the
                    // retry runnable after 100 ms.
                    recyclerView.postDelayed(new PresenterBindRetryRunnable(this, currentViewHolder, bundle), 100);
                }
            }
            if (canPlayNextVideo) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("auto_play_on_scroll", true);
                recyclerView.postDelayed(new PresenterBindRunnable(this, nextVH, bundle), 100);
            }
        }
    }

    /**
     * Known holders are measured by their inner view; any other holder, or an exception while
     * reading, such as from a null inner view, gives half of the item view's height.
     */
    private int getItemHeight(RecyclerView.ViewHolder viewHolder) {
        int itemHeight;
        try {
            if (viewHolder instanceof FeedVideoViewHolder) {
                itemHeight = ((FeedVideoViewHolder) viewHolder).contentsWrapper.getHeight();
            } else if (viewHolder instanceof FeedAdHolder) {
                itemHeight = ((FeedAdHolder) viewHolder).rootLayout.getHeight();
            } else if (viewHolder instanceof AppAdViewHolder) {
                itemHeight = ((AppAdViewHolder) viewHolder).rootLayout.getHeight();
            } else if (viewHolder instanceof PanelViewHolder) {
                itemHeight = ((PanelViewHolder) viewHolder).webView.getHeight();
            } else {
                itemHeight = viewHolder.itemView.getHeight()/2;
            }
        }catch (Exception e) {
            itemHeight = viewHolder.itemView.getHeight()/2;
        }
        return itemHeight;
    }

    public boolean isDetailAutoPlayEnabled() {
        return appSettings.isVideoAutoPlayNextAvailable()
                && NetworkUtils2.isNetworkAvailable();
    }

    /**
     * Detail mode always schedules with a count-down. When nothing can play it stops the player
     * and, if auto-play is enabled, logs "over" with the first listed video's hashtag. hasMore is
     * true whenever videoList has entries.
     */
    public boolean autoPlayDetail(IVideoController controller, Article article, ArticleDetailInfo articleDetail,
                                  List<Article> videoList) {
        CellRef nextCellRef = null;
        boolean autoPlayEnabled = isDetailAutoPlayEnabled();
        boolean willPlay = false;
        if (!autoPlayEnabled) {
            willPlay = false;
        } else if (autoPlayCount >= maxAutoPlayNum || controller == null || controller.getMediaLayout() == null || article == null
                || (articleDetail == null || CollectionUtils.isEmpty(articleDetail.relatedVideos)) && CollectionUtils.isEmpty(videoList)) {
            willPlay = false;
        } else {
            nextCellRef = findRelatedVideo(article, articleDetail, videoList, playedItems);
            willPlay = nextCellRef != null;
        }

        boolean hasMore = !CollectionUtils.isEmpty(videoList);
        if (!willPlay) {
            stopPlayer(controller);
            if (autoPlayEnabled) {
                Hashtag hashtag = null;
                if (hasMore && videoList != null && videoList.size() > 0) {
                    hashtag = videoList.get(0).hashtag;
                }
                reportAutoPlayStop(this, hasMore, "over", hashtag);
            }
        } else {
            AutoPlayItem item = new AutoPlayItem(nextCellRef);
            item.hasMore = hasMore;
            item.isListSource = listMode;
            playItem(controller, item, true);
        }
        return willPlay;
    }

    /**
     * Query only: it builds no item and changes no state, and answers whether autoPlayDetail would
     * find a playable next video.
     */
    public boolean autoPlayDetailNext(CellRef currentCellRef, ArticleDetailInfo articleDetail,
                                      List<Article> videoList) {
        boolean result = false;
        if (autoPlayCount < maxAutoPlayNum && currentCellRef != null
                && (articleDetail != null && !CollectionUtils.isEmpty(articleDetail.relatedVideos) || !CollectionUtils.isEmpty(videoList))
                && isDetailAutoPlayEnabled()) {
            CellRef nextCellRef = findRelatedVideo(currentCellRef.article, articleDetail, videoList, playedItems);
            if (nextCellRef != null) {
                result = canAutoPlay(currentCellRef, nextCellRef, false);
            }
        }
        return result;
    }

    /**
     * Acts only when the AND of the three flags changes; a pending item is then resumed or paused
     * to match.
     */
    private void updateAutoPlayState() {
        boolean playing = detailAtTop && detailActive && detailFocused;
        if (countDownActive != playing) {
            countDownActive = playing;
            if (currentItem != null) {
                if (countDownActive) {
                    resumeCountDown();
                } else {
                    pauseCountDown();
                }
            }
        }
    }

    public void onDetailListScrolled(ExtendRecyclerView recyclerView) {
        if (recyclerView != null) {
            // Counts as at the top when the first visible position is zero or less and the first
            // child's top is not above the edge, or when there are no children.
            boolean streamOnTop = recyclerView.getFirstVisiblePosition() <= 0 && (recyclerView.getChildCount() <= 0 || recyclerView.getChildAt(0).getTop() >= 0);
            if (detailAtTop != streamOnTop) {
                if (DEBUG) {
                    Logger.d("AutoPlayCoordinator", "AutoPlayCoordinator.updateDetailListViewScrollState:" + streamOnTop);
                }
                detailAtTop = streamOnTop;
                updateAutoPlayState();
            }
        }
    }

    public void setDetailActive(boolean detailActive) {
        if (this.detailActive != detailActive) {
            if (DEBUG) {
                Logger.d("AutoPlayCoordinator", "AutoPlayCoordinator.setDetailIsActive:" + detailActive);
            }
            this.detailActive = detailActive;
            // Only becoming inactive, or a change with no pending item, recomputes the state;
            // becoming active again while an item is pending does not resume its count-down here.
            if (!detailActive || currentItem == null) {
                updateAutoPlayState();
            }
        }
    }

    public void setDetailFocused(boolean detailFocused) {
        if (this.detailFocused != detailFocused) {
            if (DEBUG) {
                Logger.d("AutoPlayCoordinator", "AutoPlayCoordinator.setDetailIsFocused:" + detailFocused);
            }
            this.detailFocused = detailFocused;
            // Same rule as setDetailActive: regaining focus with a pending item does not resume
            // its count-down here.
            if (!detailFocused || currentItem == null) {
                updateAutoPlayState();
            }
        }
    }

    private void resetDetailFlags() {
        this.detailActive = true;
        this.detailFocused = true;
    }

    /**
     * With a videoList it returns the entry after the one whose key matches article, ignoring
     * playList. For [A,B,C]: B gives C, C gives null, and an article not in the list gives A.
     * Otherwise it returns the first related video whose groupId matches no played item, or null.
     */
    public static <T extends CellProvider> CellRef findRelatedVideo(Article article, ArticleDetailInfo articleDetail,
                                           List<Article> videoList, List<T> playList) {
        if (!CollectionUtils.isEmpty(videoList)) {
            int index = -1;
            for (int i = 0; i < videoList.size(); i++) {
                Article video = videoList.get(i);
                if (StringUtils.equal(video.buildKey(), article.buildKey())) {
                    index = i;
                    break;
                }
            }

            if (index + 1 < videoList.size()) {
                return new CellRef("", 0, videoList.get(index + 1));
            } else {
                return null;
            }
        } else if (articleDetail != null && !CollectionUtils.isEmpty(articleDetail.relatedVideos)) {
            for (CellWrapper iterator : articleDetail.relatedVideos) {
                if (iterator != null && iterator.cellRef != null) {
                    boolean found = false;
                    if (playList != null) {
                        Iterator<T> listIterator = playList.iterator();
                        Article video;
                        while (listIterator.hasNext()) {
                            video = listIterator.next().getCell();
                            if (video != null && video.groupId == iterator.cellRef.groupId) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        return new CellRef("", 0, iterator.cellRef);
                    }
                }
            }
        }
        return null;
    }

    public static Pair<AutoPlayItem, AutoPlayCallback> findPlayingItem(View view) {
        // Needs a visible view tagged with an AutoPlayItem whose callback still exists; otherwise
        // it returns null.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Object tag = view.getTag();
            if (tag instanceof AutoPlayItem) {
                AutoPlayItem autoPlayItem = (AutoPlayItem) tag;
                if (autoPlayItem.callbackRef != null && autoPlayItem.callbackRef.get() != null) {
                    return Pair.create(autoPlayItem, autoPlayItem.callbackRef.get());
                }
            }
        }
        return null;
    }
}
