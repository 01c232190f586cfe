/*
 * Background thread that loads one entry's profile and posts the loaded entry to the controller's
 * handler as message 5. The controller then merges the entry's subscribed state into its list.
 * Nothing is posted when there is no network, the fetch returns null, or an exception is thrown.
 */
package com.ss.android.article.base.feature.subscribe.list;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.common.DetailEventUtils;

class EntryFetchTask  extends DetailEventUtils {
    final long entryId;
    final SubscribeController controller;

    EntryFetchTask(SubscribeController controller, long entryId) {
        this.controller = controller;
        this.entryId = entryId;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtils2.isNetworkAvailable()) {
                EntryItem entry = SubscribeHelper.fetchEntry(entryId);
                if (entry != null) {
                    controller.handler.obtainMessage(5, entry).sendToTarget();
                }
            }
        } catch (Exception e) {
        }
    }

}
