/*
 * Stores each buffering percentage the player reports in the owning VideoView, where
 * getBufferPercentage reads it back.
 */
package com.ss.android.media.video.widget;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoView owner;

    BufferingUpdateListener(VideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.bufferPercent = percent;
    }
}
