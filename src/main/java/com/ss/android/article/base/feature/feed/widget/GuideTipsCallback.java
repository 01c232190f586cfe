/*
 * Receives the delayed message 0 posted by GuideTipsView.showAbove and removes the guide from the
 * screen.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;

/**
 * 到点隐藏引导气泡
 */
class GuideTipsCallback implements CallbackHandler.MessageCallback {

    final GuideTipsView owner;
    GuideTipsCallback(GuideTipsView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 0) {
            owner.hideTip();
        }
    }
}
