package com.ss.android.mediamaker.video.thumbs;

import android.graphics.Bitmap;

/**
 * Refresh adapter of the frames switcher.
 */
class AdapterRefreshTask implements Runnable {
    final SeekFrameController controller;
    final Bitmap bitmap;
    AdapterRefreshTask(SeekFrameController controller, Bitmap bitmap) {
        this.controller = controller;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        // Runs on the UI thread, so the list the adapter shows changes only here.
        controller.thumbs.add(bitmap);
        controller.adapter.notifyDataSetChanged();
    }
}
