/*
 * Handler callback for TabRedDotController. Message 1, posted by TabRedDotShowCallback, reloads
 * the config and hides the tip; message 0 draws the tip in the configured style and then tries the
 * guide.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;

class TabRedDotCallback implements CallbackHandler.MessageCallback {

    final TabRedDotController owner;

    TabRedDotCallback(TabRedDotController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMsg(Message msg) {
        // 1: 重新加载配置并隐藏，0: 显示提示
        if (msg.what == 1) {
            // The config is reloaded before hideTip because hideTip checks the refresh mode and
            // the timer restart reads its delays from the config.
            owner.refreshConfig.loadConfig();
            owner.hideTip();
        } else if (msg.what == 0) {
            // Mode 1 draws a number badge and mode 2 a small dot; any other value draws no badge.
            switch (owner.refreshConfig.getRefreshMode()) {
                case 1:
                    owner.showNumberTip();
                    break;
                case 2:
                    owner.showDotTip();
                    break;
                default:
                    break;
            }
            // Runs for every mode, so the guide can appear even when no badge is drawn.
            owner.showGuide();
        }
    }
}
