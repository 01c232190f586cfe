/*
 * Turns the timer's 1000 message into a show request: it marks the timer shown, then asks its
 * controller to show the tip.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;

class TabRedDotTimerCallback implements CallbackHandler.MessageCallback {

    final TabRedDotTimer timer;

    TabRedDotTimerCallback(TabRedDotTimer timer) {
        this.timer = timer;
    }

    @Override
    public void handleMsg(Message msg) {
        // 1000: 定时器到点
        if (msg.what == 1000) {
            // Set before showTip because showTip only draws when the current category's timer is
            // shown; if this timer belongs to another category, showTip hides the badge instead.
            timer.shown = true;
            if (timer.owner != null) {
                timer.owner.showTip();
            }
        }
    }
}
