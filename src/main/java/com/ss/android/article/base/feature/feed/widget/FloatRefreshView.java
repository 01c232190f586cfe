/*
 * TextView bubble that slides in below the category bar to prompt a refresh, driven by one
 * CategoryRefreshTimer per category kept in timers. A timer that runs out calls onTimerTick, which
 * posts message 0 to this view's handler; FloatRefreshViewCallback then calls showTips, whose
 * slide-in end listener holds the timer. When the hold expires, onHideRequest posts message 1,
 * showCategory fades the bubble out, and the fade listener restarts the timer. The fields
 * category, visible, paused and longTime are shared with these helper classes. A category must
 * have a timer before any method that looks it up with get and dereferences it.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮层气泡
 */
public class FloatRefreshView extends TextView {

    /**
     * Taken from the singleton in init; a null value makes isRefreshEnabled report false.
     */
    FeedRefreshConfig refreshConfig;
    /**
     * 是否长时间展示：
     * true: 从timer中触发
     * false：短时间刷新请求触发
     */
    boolean longTime = true;
    /**
     * True from the end of the slide-in until a hide; showCategory uses it to choose between
     * fading out and only restarting the timer.
     */
    boolean visible;
    /**
     * Current category key; it stays null until the first setCategory, which maps empty names to
     * "video_new".
     */
    String category;
    /**
     * Set by onPause and by a failed signature check in showTips; while it is set, neither
     * showTips nor onTimerTick shows anything.
     */
    private boolean paused;
    // 不同分类下的浮层定时器
    Map<String, CategoryRefreshTimer> timers = new HashMap<>();

    /**
     * Handles message 0, which shows the bubble, and message 1, which re-runs showCategory for the
     * current category.
     */
    CallbackHandler.MessageCallback timerCallback = new FloatRefreshViewCallback(this);

    CallbackHandler handler = new CallbackHandler(timerCallback);

    private IVideoController videoController;

    public FloatRefreshView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        refreshConfig = FeedRefreshConfig.getInstance();
        // Wrap-content and centred horizontally; the slide listener later casts back to
        // FrameLayout.LayoutParams and changes only the top margin.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(params);
        Drawable arrowRight = context.getResources().getDrawable(R.drawable.float_refresh_rightdrawable);
        // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant.
        arrowRight.setBounds(0, 0, arrowRight.getIntrinsicWidth(), arrowRight.getIntrinsicHeight());
        this.setCompoundDrawables(null, null, arrowRight, null);
        this.setCompoundDrawablePadding((int) UIUtils.dip2Px(context, 2));
        this.setBackgroundResource(R.drawable.float_refresh_view_bg);
        this.setTextColor(context.getResources().getColor(R.color.material_blue2));
        this.setTextSize(13f);
        // Starts hidden; only the animation listeners make it visible.
        this.setVisibility(View.GONE);
    }

    /**
     * 提供一个对外接口，打开某个分类时处理引导气泡的展示
     */
    public void showForCategory(String category) {
        // While the config disables the feature, nothing happens and no timer is created.
        if (!isRefreshEnabled()) {
            return;
        } else {
            // setCategory runs again inside showCategory; that second call changes nothing because
            // the name already matches.
            setCategory(category);
            showCategory(category);
        }
    }

    private void setCategory(String category) {
        if (StringUtils.isEmpty(category)) {
            category = "video_new";
        }
        // A timer is created and started only on the first visit to a category; a revisit keeps
        // its running countdown and its active state.
        if (!category.equals(this.category)) {
            if (timers.get(category) == null) {
                timers.put(category, new CategoryRefreshTimer(this));
                timers.get(category).restart();
            }
        }
        // Assigned after the lookup because the check above compares against the previous value.
        this.category = category;
    }

    /**
     * 点击tab 打开 其他分类的时候，需要展示引导气泡
     */
    public void switchCategory(String categoryName) {
        // Nothing happens before the first category is set, or when the same name comes again.
        if (category != null && !StringUtils.equal(categoryName, category)) {
            // 气泡正在原来的category下显示时，先隐藏并重置原来category的定时器
            if (timers.get(category) != null && timers.get(category).isActive() &&
                    getVisibility() == View.VISIBLE) {
                UIUtils.setViewVisibility(this, View.GONE);
                visible = false;
                // The old category's timer is restarted, so going back to it later waits a full
                // delay again.
                timers.get(category).restart();
            }
            setCategory(categoryName);
            // A newly created timer has just been restarted and is inactive, so only a revisited
            // category whose countdown has already run out shows the bubble at once.
            if (timers.get(category).isActive()) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    private boolean isRefreshEnabled() {
        return refreshConfig == null ? false : refreshConfig.isNewUserEnabled();
    }

    public void onResume() {
        if (!isRefreshEnabled()) {
            return;
        } else {
            paused = false;
            if (StringUtils.isEmpty(category)) {
                // On the first resume with no category, this only creates and starts the default
                // timer; nothing is shown.
                setCategory("video_new");
            } else {
                if (timers.get(category) != null) {
                    if (timers.get(category).isActive()) {
                        // A category that became ready while paused, when onTimerTick posted
                        // nothing, is shown now as a timer-triggered bubble.
                        longTime = true;
                        showTips();
                    }
                }
            }
        }
    }

    public void onPause() {
        if (!isRefreshEnabled()) {
            return;
        }
        // A repeated pause returns early, so the timer is not restarted twice.
        if (paused) {
            return;
        }
        paused = true;
        // Only a bubble on screen is hidden; its timer restarts so the full delay runs again after
        // resume.
        if (this.getVisibility() == View.VISIBLE) {
            if (timers.get(category) != null) {
                UIUtils.setViewVisibility(this, View.GONE);
                visible = false;
                timers.get(category).restart();
            }
        }
    }

    /**
     * 有短时间刷新请求的时候，需要显示气泡
     */
    public void onShortTimeRefresh() {
        // There is no active check here, so a short-time refresh can show the bubble before the
        // countdown ends; longTime false makes the logged reason "old_news".
        if (isRefreshEnabled() && timers.get(category) != null) {
            longTime = false;
            showTips();
        }
    }

    /**
     * 切换到新的分类
     * @param categoryToShow 要展示的分类
     */
    public void showCategory(String categoryToShow) {
        //category handling
        setCategory(categoryToShow);

            // A hidden bubble only restarts the timer; a shown one fades out, and the fade
            // listener then restarts the timer.
            if (!visible) {
                timers.get(category).restart();
            } else { // 气泡已经展示了，gone
                // visible is cleared before the fade starts, so a second call during the 300 ms
                // fade takes the restart branch instead of fading again.
                visible = false;
                fadeOut(category);
            }
    }

    private void fadeOut(final String category) {
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeout.addListener(new FloatRefreshFadeOutListener(this, category));
        fadeout.setDuration(300);
        fadeout.start();
    }

    /**
     * 定时器到点隐藏时，通过消息从timer回调到view中，再做隐藏处理
     */
    public void onHideRequest() {
        CategoryRefreshTimer timer = timers.get(category);
        // This goes on whenever the current category's timer is inactive. A hide message from that
        // timer has just made it inactive; one from another category is ignored while the current
        // timer is still active.
        if (timer != null && !timer.isActive()) {
            // Message 1 runs showCategory for the current category, which fades out a visible
            // bubble.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 在定时器到点显示的时候触发该方法
     */
    public void onTimerTick() {
        CategoryRefreshTimer timer = timers.get(category);
        // Any category's timer can fire this; only the current category's active flag decides.
        if (timer != null && timer.isActive()) {
            if (FeedRefreshConfig.getInstance().isNewUserFloatingRefresh()) {
                // 所有分类的定时器都改为按周期重新计时
                for (Map.Entry<String, CategoryRefreshTimer> entry: timers.entrySet()) {
                    // While the new-user flag is on, the first tick moves every timer onto the
                    // regular period; FloatRefreshViewCallback clears the flag after the show.
                    entry.getValue().scheduleShow();
                }
            }
            // When paused, active stays true, so onResume can show the bubble later.
            if (!paused) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    void showTips() {
        // A failed check marks the view paused, which blocks showing until onResume clears it.
        if (!NewMediaBaseApplication.getInstance().isValidSignature()) {
            paused = true;
        }
        if (!paused) {
            // isPlaying needs all four controller states; either it or fullscreen hides the bubble
            // and restarts the countdown instead of showing.
            boolean isPlaying = videoController != null && videoController.isMediaShown() &&
                    videoController.isPlayerPlaying() && videoController.isListPlay();
            boolean fullscreen = videoController != null && videoController.isFullScreen();
            //如果有视频在播或全屏，不弹刷新气泡
            if (videoController != null && (isPlaying || fullscreen)) {
                visible = false;
                UIUtils.setViewVisibility(this, View.GONE);
                timers.get(category).restart();
            } else if (!visible) {
                // Padding is applied once; a top padding of zero means it has not been set yet.
                if (getPaddingTop() == 0) {
                    int hp = (int) UIUtils.dip2Px(getContext(), 20);
                    int vp = (int) UIUtils.dip2Px(getContext(), 12);
                    setPadding(hp, vp, hp, vp);
                }
                setText(getContext().getString(R.string.floating_refresh_tips, refreshConfig.getFloatRefreshNum()));
                // The slide starts at the category bar height and ends 24dp lower. For example, a
                // 132px bar with 24dp = 72px on a 3x screen moves the top margin from 132 to 204
                // over 200 ms.
                final int baseHeight =
                        getContext().getResources()
                                .getDimensionPixelSize(R.dimen.material_top_category_container_height);
                ValueAnimator animator =
                        ValueAnimator.ofInt(baseHeight,
                                baseHeight + (int) UIUtils.dip2Px(getContext(), 24f));
                animator.addUpdateListener(new FloatRefreshSlideListener(this, baseHeight));
                animator.addListener(new FloatRefreshShowEndListener(this));
                animator.setDuration(200);
                animator.start();
                // Logged as soon as the animation starts; the reason comes from longTime.
                EventLogger.onEvent(getContext(), "refresh_floating_layer", "show", 0, 0,
                        JsonUtils.newJsonObject("reason", longTime ? "long_time" : "old_news"));
            }
        }
    }

    /**
     * 上报气泡展示的原因
     *
     * @return true: 定时器触发；false: 短时间刷新请求触发
     */
    public boolean isLongTime(){
        return longTime;
    }

    public void setVideoController(IVideoController videoController) {
        this.videoController = videoController;
    }
}
