/*
 * Per-category countdown for the floating refresh bubble. restart clears the ready flag and arms a
 * show message (1000); when it fires, CategoryRefreshTimerCallback marks the timer active and asks
 * the view to show. hold is called once the bubble is on screen and arms a hide message (1001),
 * which clears the flag again. scheduleShow re-arms only the show message, so the two kinds of
 * message never queue more than one copy each.
 */
package com.ss.android.article.base.feature.feed.widget;

import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;

/**
 * 每个分类数据的定时器
 */
public class CategoryRefreshTimer {
    FloatRefreshView view;
    boolean active;
    private CallbackHandler.MessageCallback callback = new CategoryRefreshTimerCallback(this);
    private CallbackHandler handler = new CallbackHandler(callback);

    /**
     * 定时器构造函数
     * @param view 浮层气泡view实例
     */
    public CategoryRefreshTimer(FloatRefreshView view) {
        this.view = view;
    }

    /**
     * 重置定时器
     */
    public void restart() {
        // Both pending messages are removed first, so a restart while the bubble is shown also
        // cancels its pending hide.
        active = false;
        // 1000: 到点显示，1001: 到点隐藏
        handler.removeMessages(1001);
        handler.removeMessages(1000);
        // While the new-user floating-refresh flag is set, the delay comes from getFloatShowNewMs;
        // otherwise the regular show period is used.
        if (FeedRefreshConfig.getInstance().isNewUserFloatingRefresh()) {
            handler.sendEmptyMessageDelayed(1000, FeedRefreshConfig.getInstance().getFloatShowNewMs());
        } else {
            handler.sendEmptyMessageDelayed(1000, FeedRefreshConfig.getInstance().getFloatShowPeriodMs());
        }
    }

    /**
     * 显示浮层后，开始依赖 显示时间的 定时器
     */
    public void hold() {
        // active is set here as well, since the slide-in ends after the show message has already
        // fired. Only the hide message is replaced; any pending show message stays queued.
        active = true;
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, FeedRefreshConfig.getInstance().getFloatGuideDisappearMs());
    }

    /**
     * category下的数据是否ready为可展示
     */
    public boolean isActive() {
        return active;
    }

    public void scheduleShow() {
        // active is left unchanged and only the pending show is moved one full period ahead;
        // onTimerTick uses this to put every category on the regular cycle.
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, FeedRefreshConfig.getInstance().getFloatShowPeriodMs());
    }
}
