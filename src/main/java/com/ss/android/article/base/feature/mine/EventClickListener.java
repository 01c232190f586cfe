/*
 * Click handler for the event card row. MineFragment.loadEventCard binds it to the first cached
 * event item; it records the click time, schedules the badge hiding, logs the entry and opens the
 * item's URL.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;
import com.ss.android.common.event.EventLogger;

import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.newmedia.util.AdUtils;

class EventClickListener implements View.OnClickListener {
     final MineEventItem eventItem;

     final MineFragment fragment;

     EventClickListener(MineFragment fragment, MineEventItem eventItem) {
        this.fragment = fragment;
        this.eventItem = eventItem;
    }

    @Override
    public void onClick(View v) {
        // Stores the click time in whole seconds: 12345678 ms becomes 12345.
        fragment.appSettings.setFavoriteTime(System.currentTimeMillis() / 1000L);
        // The badge is hidden one second later on the main handler rather than at once.
        BaseApplication.getMainHandler().postDelayed(new EventBadgeHider(this), 1000L);
        EventLogger.logEvent(fragment.getActivity(), "activity_tab", "enter");
        AdUtils.openUrl(fragment.activity, eventItem.openUrl);
    }
}
