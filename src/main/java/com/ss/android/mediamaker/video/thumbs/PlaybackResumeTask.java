package com.ss.android.mediamaker.video.thumbs;

/**
 * Pause the player a little while after the preview starts.
 */
class PlaybackResumeTask implements Runnable {
    final SeekFrameController controller;
    PlaybackResumeTask(SeekFrameController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        // Pauses the playback started by previewSeek.
        controller.videoView.pause();
    }
}
