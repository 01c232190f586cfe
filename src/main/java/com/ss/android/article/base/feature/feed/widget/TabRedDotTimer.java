/*
 * Per-category countdown for the tab badge. restart clears shown and arms message 1000; when that
 * fires, TabRedDotTimerCallback sets shown and calls the controller's showTip. scheduleHide
 * re-arms the same message with the regular period and leaves shown as it is.
 */
package com.ss.android.article.base.feature.feed.widget;

import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;

/**
 * 每个分类数据的定时器
 */
public class TabRedDotTimer {
    TabRedDotController owner;
    //是否允许显示
    boolean shown;
    private CallbackHandler.MessageCallback callback = new TabRedDotTimerCallback(this);
    private CallbackHandler handler = new CallbackHandler(callback);

    /**
     * 定时器构造函数
     * @param owner tab红点提示控制器
     */
    public TabRedDotTimer(TabRedDotController owner) {
        this.owner = owner;
    }

    /**
     * 重置定时器
     */
    public void restart() {
        shown = false;
        // Removing the pending message first keeps at most one countdown queued.
        handler.removeMessages(1000);
        if (FeedRefreshConfig.getInstance().isNewUserTabGuide()) {
            // The new-user delay applies while the tab guide flag is set; otherwise the regular
            // period is used.
            handler.sendEmptyMessageDelayed(1000, FeedRefreshConfig.getInstance().getTabShowNewMs());
        } else {
            handler.sendEmptyMessageDelayed(1000, FeedRefreshConfig.getInstance().getTabShowPeriodMs());
        }
    }

    /**
     * category下的数据是否ready为可展示
     */
    public boolean isShown() {
        return shown;
    }

    public void scheduleHide() {
        // When this expires it calls showTip again, so a shown badge is drawn again each period.
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, FeedRefreshConfig.getInstance().getTabShowPeriodMs());

    }
}
