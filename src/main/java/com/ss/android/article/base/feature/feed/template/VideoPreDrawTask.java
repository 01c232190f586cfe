/*
 * Runnable that VideoPreDrawListener posts to the main handler; it fires TYPE_FEED_SHOW after the
 * pre-draw callback that posted it has returned.
 */
package com.ss.android.article.base.feature.feed.template;

import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.newmedia.BaseAppData;

class VideoPreDrawTask implements Runnable {

    final VideoPreDrawListener owner;

    VideoPreDrawTask(VideoPreDrawListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CallbackCenter.notifyCallback(BaseAppData.TYPE_FEED_SHOW);
    }
}
