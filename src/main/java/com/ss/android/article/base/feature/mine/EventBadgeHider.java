/*
 * Hides the event row's badge image and guide text. EventClickListener posts it with a one-second
 * delay after a click, so the badge stays visible while the event URL opens.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class EventBadgeHider implements Runnable {
     final EventClickListener task;

     EventBadgeHider(EventClickListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        UIUtils.setViewVisibility(task.fragment.eventBadgeImage, View.GONE);
        UIUtils.setViewVisibility(task.fragment.eventGuideText, View.GONE);
    }
}
