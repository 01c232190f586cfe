/*
 * Fires TYPE_FEED_SHOW once, on the first pre-draw of a feed item view: it posts a
 * VideoPreDrawTask to the main handler and removes itself, so later frames do not post again;
 * returning true lets the frame draw.
 */
package com.ss.android.article.base.feature.feed.template;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ss.android.common.app.AppContext;

class VideoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VideoTemplate owner;
    final View view;

    VideoPreDrawListener(VideoTemplate owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        AppContext.getMainHandler().post(new VideoPreDrawTask(this));
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
