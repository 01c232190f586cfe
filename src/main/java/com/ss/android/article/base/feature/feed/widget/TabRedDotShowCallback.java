/*
 * One-shot listener: on the config event it posts message 1 to the controller's handler, which
 * reloads the config and hides the tip, and then it unregisters itself.
 */
package com.ss.android.article.base.feature.feed.widget;

import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

/**
 * 收到通知后让控制器重新加载配置，并注销自身
 */
class TabRedDotShowCallback implements EventListener {

    final TabRedDotController owner;

    TabRedDotShowCallback(TabRedDotController owner) {
        this.owner = owner;
    }

    @Override
    public Object onCallback(Object... args) {
        owner.handler.sendEmptyMessage(1);
        //before return, unregister this listener
        CallbackCenter.removeCallback(BaseAppData.TYPE_FEED_REFRESH_TEST, this);
        return null;
    }
}
