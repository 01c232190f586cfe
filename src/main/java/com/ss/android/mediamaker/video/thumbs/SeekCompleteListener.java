/*
 * Reopens SeekFrameController's preview gate once the player finishes a seek, so only one preview
 * seek is pending at a time.
 */
package com.ss.android.mediamaker.video.thumbs;

import android.media.MediaPlayer;

/**
 * Listener for the seek complete event.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final SeekFrameController controller;
    SeekCompleteListener(SeekFrameController controller) {
        this.controller = controller;
    }
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        controller.seekReady = true;
    }
}
