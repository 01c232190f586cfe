/*
 * Worker that carries one page request's arguments and, when run, calls the owning list manager's
 * loadPage, which fetches the page and posts the result to the manager's handler.
 */
package com.ss.android.account.listener;

import com.ss.android.common.DetailEventUtils;

class LoadThread extends DetailEventUtils {
    final String cursor;
    final int offset;
    final ListManager owner;
    final boolean refresh;
    final int requestId;

    LoadThread(ListManager listManager, String threadName, int requestId, boolean refresh, String cursor, int offset) {
        super(threadName);
        this.owner = listManager;
        this.requestId = requestId;
        this.refresh = refresh;
        this.cursor = cursor;
        this.offset = offset;
    }

    @Override
    public void run() {
        this.owner.loadPage(this.requestId, this.refresh, this.cursor, this.offset);
    }
}
