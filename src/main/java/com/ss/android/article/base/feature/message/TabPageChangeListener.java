/*
 * Enables swipe-back only on the first page, logs an enter event when page 1 is selected, and
 * resets the selected tab's badge to 0.
 */
package com.ss.android.article.base.feature.message;

import android.support.v4.view.ViewPager;

import com.ss.android.common.event.EventLogger;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener{

    final MessageActivity activity;
    TabPageChangeListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.setSwipeBackEnabled(position == 0);
        if (position == 1) {
            EventLogger.onEvent(activity, "system_notification", "enter");
        }
        activity.setTabBadge(position, 0);
    }
}
