package com.ss.android.mediamaker.video.thumbs;

/**
 * Refresh adapter of the frames switcher.
 */
class AdapterRefreshTask implements Runnable {
    final SeekFrameController controller;
    AdapterRefreshTask(SeekFrameController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        // Runs on the UI thread after each thumb is added.
        controller.adapter.notifyDataSetChanged();
    }
}
