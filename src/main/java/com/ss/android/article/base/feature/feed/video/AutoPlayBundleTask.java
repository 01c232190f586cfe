/*
 * Second step of auto-play: it passes the owning holder a Bundle with auto_play_next set to true,
 * posted 100 ms after AutoPlayNextTask rebinds the cell.
 */
package com.ss.android.article.base.feature.feed.video;

import android.os.Bundle;

class AutoPlayBundleTask implements Runnable {
    final AutoPlayNextTask task;

    AutoPlayBundleTask(AutoPlayNextTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("auto_play_next", true);
        task.owner.handleBundle(bundle);
    }
}
