/*
 * Routes the two timer messages back into the timer and its view: 1000 marks the category ready
 * and calls onTimerTick, and 1001 clears the flag and calls onHideRequest.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;

class CategoryRefreshTimerCallback implements CallbackHandler.MessageCallback {

    final CategoryRefreshTimer timer;

    CategoryRefreshTimerCallback(CategoryRefreshTimer timer) {
        this.timer = timer;
    }

    @Override
    public void handleMsg(Message msg) {
        // 1000: 到点显示，1001: 到点隐藏
        if (msg.what == 1000) {
            // The flag is set before the view is called because onTimerTick only goes on when the
            // current category's timer reports active.
            timer.active = true;
            timer.view.onTimerTick();
        } else if (msg.what == 1001) {
            timer.active = false;
            timer.view.onHideRequest();
        }
    }
}
