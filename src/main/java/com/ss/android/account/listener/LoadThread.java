package com.ss.android.account.listener;

import com.ss.android.common.DetailEventUtils;

/**
 * Worker thread that runs one ListManager page fetch with the values captured when it was created.
 */
class LoadThread extends DetailEventUtils {
    final String cursor;
    final int offset;
    final ListManager owner;
    final boolean refresh;
    final int requestId;

    LoadThread(ListManager listManager, String str, int i, boolean z, String str2, int i2) {
        super(str);
        this.owner = listManager;
        this.requestId = i;
        this.refresh = z;
        this.cursor = str2;
        this.offset = i2;
    }

    @Override
    public void run() {
        // Runs on this worker thread; the result reaches the owner only through its handler.
        this.owner.loadPage(this.requestId, this.refresh, this.cursor, this.offset);
    }
}
