/*
 * Drives the badge on the video tab and the one-time guide bubble above it. Each category gets a
 * TabRedDotTimer. hideTip restarts the current category's timer; when its delay passes, the timer
 * marks itself shown and calls showTip, which posts message 0 so TabRedDotCallback draws a number
 * or dot badge and calls showGuide. The fields category, visible and pendingRefresh record whose
 * timer counts, whether a badge is on screen, and whether the next onCategoryChanged should hide
 * it. If the show-time config is missing at construction, TabRedDotShowCallback waits for the
 * config event and then posts message 1 to reload and hide.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.main.MainTabIndicator;
import com.ss.android.article.videp.R;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.BaseAppData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tab红点视频左上角的提示气泡
 */
public class TabRedDotController {

    /**
     * 每个分类 独立定时器  之 map
     */
    private Map<String, TabRedDotTimer> timers = new HashMap<>();

    /**
     * 标记一次showing
     */
    private boolean pendingRefresh = true;

    /**
     * 当前显示的category
     */
    private String category;
    /**
     * 是否正在显示
     */
    private boolean visible;

    /**
     * 该tab内的文字提示
     */
    private TextView tipView;

    /**
     * 小箭头气泡
     */
    private GuideTipsView guideView;

    /**
     * 是否允许显示引导气泡
     */
    private boolean suppressed;

    /**
     * 云控配置等
     */
    FeedRefreshConfig refreshConfig;

    /**
     * 收到通知后重新加载配置并隐藏提示，然后注销自身
     */
    private EventListener showCallback = new TabRedDotShowCallback(this);

    /**
     * 控制定时器的回调接口
     */
    private CallbackHandler.MessageCallback timerCallback = new TabRedDotCallback(this);

    /**
     * 控制定时器的 handler
     */
    CallbackHandler handler = new CallbackHandler(timerCallback);

    /**
     * tips语句等初始化
     */
    public TabRedDotController(TextView tipView) {
        this.tipView = tipView;
        refreshConfig = FeedRefreshConfig.getInstance();
        // The listener is registered only while the timing params are missing; it unregisters
        // itself after the first event.
        if (refreshConfig.isShowTimeParamsMissing()) {
            CallbackCenter.addCallback(BaseAppData.TYPE_FEED_REFRESH_TEST, showCallback);
        }
    }

    /**
     * 切换分类的时候，初始化category
     */
    public void onCategoryChanged(String category, boolean isMainTab) {
        // With the params missing, every change goes through switchCategory and nothing is hidden
        // here.
        if (refreshConfig.isShowTimeParamsMissing()) {
            switchCategory(category);
        } else {
            // Otherwise switchCategory runs only when the stored name or the new name is empty,
            // which covers setting the first category.
            if (StringUtils.isEmpty(this.category) || StringUtils.isEmpty(category)) {
                switchCategory(category);
            }

            // The main tab, or a pending flag, hides the tip and restarts the current timer;
            // otherwise the flag is set so the next change hides it.
            if (isMainTab || pendingRefresh) {
                hideTip();
            } else {
                pendingRefresh = true;
            }
        }
    }

    public void switchCategory(String category) {
        if (StringUtils.isEmpty(category)) {
            category = "video_new";
        }
        // A new category gets a fresh timer that has not started; it only begins counting once
        // hideTip restarts it while this category is current.
        if (!category.equals(this.category) && timers.get(category) == null) {
            this.category = category;
            timers.put(category, new TabRedDotTimer(this));
            pendingRefresh = true;
        } else {
            // For a known category, or the same one again, showTip is asked at once, so a timer
            // that is already shown brings the badge back.
            this.category = category;
            showTip();
            pendingRefresh = false;
        }
    }

    /**
     * 隐藏提示
     */
    void hideTip() {
        // When refresh mode is off, nothing is hidden and no timer is restarted.
        if (refreshConfig.isRefreshModeEnabled()){
            if (tipView.getVisibility() == View.VISIBLE) {
                UIUtils.setViewVisibility(tipView, View.GONE);
            }
            if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                dismissGuide();
            }
            visible = false;
            TabRedDotTimer timer = timers.get(category);
            if (timer != null) {
                // restart clears shown and arms a new delay: the new-user delay while the tab
                // guide flag is set, the regular period otherwise.
                timer.restart();
            }
        }
    }

    /**
     * 请求显示提示
     */
    public void showTip() {
        TabRedDotTimer timer = timers.get(category);
        // Drawing goes through handler message 0 to TabRedDotCallback; a missing or
        // not-yet-expired timer hides the badge instead.
        if (timer != null && timer.isShown()) {
            // 0: 显示提示
            handler.sendEmptyMessage(0);
            if (FeedRefreshConfig.getInstance().isNewUserTabGuide()) {
                // While the new-user guide flag is set, every timer is re-armed with the regular
                // period and keeps its shown flag; showGuide clears the flag once the guide is
                // placed.
                for (Map.Entry<String, TabRedDotTimer> entry: timers.entrySet()) {
                    entry.getValue().scheduleHide();
                }
            }
        } else {
            UIUtils.setViewVisibility(tipView, View.GONE);
        }
    }

    /**
     * 隐藏引导气泡
     */
    public void dismissGuide() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.hideTip();
        }
    }

    /**
     * 设置是否允许显示引导气泡
     * @param paused true: 不允许显示
     */
    public void setSuppressed(boolean paused) {
        // Stores the negation of its argument; showGuide only builds the guide while this field is
        // true, so passing true blocks it.
        suppressed = !paused;
    }

    void showDotTip() {
        //占比更小的一种显示方式
        if (tipView.getParent() instanceof RelativeLayout) {
            // This runs only when tipView's parent is a RelativeLayout, because the params are
            // cast to RelativeLayout.LayoutParams; otherwise nothing shows and visible stays
            // false.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) tipView.getLayoutParams();
            layoutParams.leftMargin = (int) UIUtils.dip2Px(tipView.getContext(), -3);
            layoutParams.topMargin = (int)UIUtils.dip2Px(tipView.getContext(), 2);
            tipView.setLayoutParams(layoutParams);
            tipView.setBackgroundResource(R.drawable.tab_tip_circle_red);
            // A 7x7dp dot with no text.
            UIUtils.updateLayout(tipView, (int) UIUtils.dip2Px(tipView.getContext(), 7), (int) UIUtils.dip2Px(tipView.getContext(), 7));
            UIUtils.setViewVisibility(tipView, View.VISIBLE);
            visible = true;
        }
    }

    void showNumberTip() {
        //缺省默认是8，封顶99
        int num = refreshConfig.getFloatRefreshNum();
        // Clamped to 1..99, with 8 as the default for non-positive values. For example, 0 gives 8
        // and 150 gives 99, so the text is always one or two digits.
        if (num <= 0) {
            num = 8;
        }
        if (num > 99) {
            num = 99;
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        layoutParams.leftMargin = (int) UIUtils.dip2Px(tipView.getContext(), -8f);
        layoutParams.topMargin = (int)UIUtils.dip2Px(tipView.getContext(), -2f);

        tipView.setLayoutParams(layoutParams);
        String numStr = String.valueOf(num);
        // One digit uses a 16x16dp red circle; two digits use a wider 24x16dp background.
        switch (numStr.length()) {
            case 1:
                tipView.setBackgroundResource(R.drawable.tab_tip_circle_red);
                UIUtils.updateLayout(tipView, (int) UIUtils.dip2Px(tipView.getContext(), 16),
                        (int) UIUtils.dip2Px(tipView.getContext(), 16));
                break;
            case 2:
                tipView.setBackgroundResource(R.drawable.tab_tips_num_bg);
                UIUtils.updateLayout(tipView, (int) UIUtils.dip2Px(tipView.getContext(), 24),
                        (int) UIUtils.dip2Px(tipView.getContext(), 16));
            default:
                break;
        }
        tipView.setText(numStr);
        UIUtils.setViewVisibility(tipView, View.VISIBLE);
        visible = true;
    }

    /**
     * 点击视频红点等的埋点上报
     */
    public void reportClick(boolean prefetched) {
        if (tipView != null) {
            // The event label is click_video when prefetched and enter_video_click otherwise; the
            // params reflect the current badge and guide state.
            EventLogger.onEvent(tipView.getContext(), "navbar", prefetched ? "click_video" : "enter_video_click",
                    0, 0, buildReportParams());
        }
    }

    private JSONObject buildReportParams() {
        // tab_num is fixed at "3"; with_tips mirrors visible, and with_guide is true while a guide
        // is on screen.
        return JsonUtils.newJsonObjectFromPairs("tab_num", "3",
                "with_tips", visible ? "true":"false",
                "with_guide", guideView != null && guideView.getVisibility() == View.VISIBLE ? "true":"false");
    }

    void showGuide() {
        if (refreshConfig.isNewUserTabGuide()) {
            if (suppressed) {
                // A new guide view is built on each call; the previous reference is dropped.
                guideView = new GuideTipsView(tipView.getContext());
                ViewGroup parent = (ViewGroup) tipView.getParent();
                // Walks up from the tip's parent until it reaches a MainTabIndicator or runs out
                // of parents.
                while (!(parent == null || parent instanceof MainTabIndicator)) {
                    parent = (ViewGroup) parent.getParent();
                }
                int offset = 0;
                MainTabIndicator indicator = null;
                if (parent != null) {
                    // Half the indicator's width is added so the arrow points at the indicator's
                    // centre.
                    offset = parent.getWidth() / 2;
                    indicator = (MainTabIndicator) parent;
                }
                // The guide is hosted in the activity's content FrameLayout.
                ViewGroup frameLayout = (ViewGroup) tipView.getRootView().findViewById(android.R.id.content);
                if (frameLayout instanceof FrameLayout && indicator != null) {
                    // For example, an indicator 240px wide at (360, 1650) in an 1800px-tall
                    // content view gives tabX 480 and bottomY 150.
                    int[] pos = UIUtils.getLocationInAncestor(indicator, frameLayout);
                    guideView.showAbove((FrameLayout) frameLayout, offset + pos[0], frameLayout.getHeight() - pos[1]);
                    // The flag is cleared only after the guide is actually placed, so a failed
                    // lookup tries again on the next show.
                    refreshConfig.setNewUserTabGuide(false);
                }
            }
        }
    }

}
