/*
 * Runnable request task that carries a HotwordManager and the request id it was created with; when
 * run, it calls the manager's fetchHotwords with that id so stale results can be told apart.
 */
package com.ss.android.article.base.feature.search;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.DetailEventUtils;

class HotwordFetchThread extends DetailEventUtils {
    final HotwordManager manager;
    final int requestId;

    HotwordFetchThread(HotwordManager manager, String name, IRequest.Priority priority, int requestId) {
        super(name, priority);
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        this.manager.fetchHotwords(this.requestId);
    }
}
