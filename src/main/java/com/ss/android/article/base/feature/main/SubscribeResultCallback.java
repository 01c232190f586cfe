/*
 * Waits for the subscribe manager's answer to one follow tap made in a grid cell. An event with
 * value 0 whose payload is an EntryItem with this user's mId shows the follow button again, hides
 * the spinner, and unregisters this callback. Any other event is ignored, leaving the spinner
 * showing and the callback registered.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEvent;
import com.bytedance.common.utility.UIUtils;

class SubscribeResultCallback implements SubscribeManager.SubscribeListener {
    final NoConcernPanel panel;
    final PgcUser user;
    final NoConcernPanel.PgcItemHolder holder;
    final SubscribeManager subscribeManager;

    SubscribeResultCallback(NoConcernPanel outer, PgcUser user, NoConcernPanel.PgcItemHolder holder, SubscribeManager subscribeManager) {

        this.panel = outer;
        this.user = user;
        this.holder = holder;
        this.subscribeManager = subscribeManager;
    }
    @Override
    public void onSubscribeEvent(SubscribeEvent event) {
        if (event != null && event.value == 0
                && event.payload != null
                && event.payload instanceof EntryItem) {
            EntryItem curItem = (EntryItem) event.payload;
            // Entries are matched by mId against the user's entry, so answers for other users'
            // taps pass through.
            if (curItem.mId == user.entry.mId) {
                UIUtils.setViewVisibility(holder.followView, View.VISIBLE);
                UIUtils.setViewVisibility(holder.loadingView, View.INVISIBLE);
                // Unregistering after the match means later events for the same user no longer
                // touch this cell.
                subscribeManager.removeListener(this);
            }
        }
    }
}
