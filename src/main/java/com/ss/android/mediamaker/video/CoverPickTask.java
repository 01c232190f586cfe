/*
 * Makes the cover from the video's first frame off the UI thread. It then reports to the
 * fragment's handler: what 1 carries coverPath as obj on success, and what 2 means generateCover
 * returned false.
 */
package com.ss.android.mediamaker.video;

import android.os.Message;

import com.ss.android.mediamaker.video.thumbs.CoverPicker;

/**
 * Pick cover for video.
 */
class CoverPickTask implements Runnable {

    final VideoEditFragment view;
    final String coverPath;

    CoverPickTask(VideoEditFragment view, String coverPath) {
        this.view = view;
        this.coverPath = coverPath;
    }

    @Override
    public void run() {
        CoverPicker picker = new CoverPicker();
        boolean result = picker.generateCover(view.getContext(), view.attachment, 0); // 取第一帧作为封面。
        Message msg = result
                ? view.messageHandler.obtainMessage(1, coverPath)
                : view.messageHandler.obtainMessage(2);
        view.messageHandler.sendMessage(msg);
    }
}
