/*
 * When playback ends, sets both the current and target state of the owning VideoView to completed.
 * It then notifies the registered completion listener with the view's player, and after that calls
 * onPreviewReady on the play-state callback.
 */
package com.ss.android.media.video.widget;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoView owner;

    CompletionListener(VideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.currentState = VideoView.STATE_PLAYBACK_COMPLETED;
        owner.targetState = VideoView.STATE_PLAYBACK_COMPLETED;
        if (owner.completionListener != null) {
            owner.completionListener.onCompletion(owner.mediaPlayer);
        }
        if (owner.playStateListener != null) {
            owner.playStateListener.onPreviewReady();
        }
    }
}
