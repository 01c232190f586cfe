/*
 * Handler callback for FloatRefreshView: message 0 shows the bubble as timer-triggered, and
 * message 1 re-runs showCategory for the current category, which hides a visible bubble or
 * restarts the timer.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;

class FloatRefreshViewCallback implements CallbackHandler.MessageCallback {

    final FloatRefreshView view;

    FloatRefreshViewCallback(FloatRefreshView view) {
        this.view = view;
    }

    @Override
    public void handleMsg(Message msg) {
        // 0: 显示气泡，1: 重新处理当前分类
        if (msg.what == 0) {
            // The current timer may have been restarted between posting and delivery, by a switch
            // or a pause for example; the show is then dropped.
            if (view.timers.get(view.category) == null || !view.timers.get(view.category).isActive()) {
                return;
            }
            view.longTime = true;
            view.showTips();
            // The new-user flag is cleared after the first show attempt, so all later delays use
            // the regular period.
            if (view.refreshConfig.isNewUserFloatingRefresh()) {
                view.refreshConfig.setNewUserFloatingRefresh(false);
            }
        }
        if (msg.what == 1) {
            view.showCategory(view.category);
        }
    }
}
