/*
 * Fetches one subscription entry by id when the network is connected and, if one comes back, posts
 * it as message 5 with the entry to the host controller's handler; any exception ends the run with
 * nothing posted.
 */
package com.ss.android.article.base.feature.subscribe.list;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.common.DetailEventUtils;

class EntryLoader extends DetailEventUtils {
    final SubscribeController host;

    final long id;

    EntryLoader(SubscribeController host, long id) {
        this.host = host;
        this.id = id;
    }

    @Override
    public void run() {
        try {
            if (!NetworkUtils2.isConnected()) {
                return;
            }
            EntryItem entry = SubscribeHelper.fetchEntry(this.id);
            if (entry != null) {
                this.host.handler.obtainMessage(5, entry).sendToTarget();
            }
        } catch (Exception e) {
        }
    }
}
