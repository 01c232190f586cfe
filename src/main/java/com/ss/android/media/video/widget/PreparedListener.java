package com.ss.android.media.video.widget;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoView owner;

    PreparedListener(VideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // From here the view counts as playable, so seekTo and start act directly.
        owner.currentState = VideoView.STATE_PREPARED;
        owner.canPause = owner.canSeekBack = owner.canSeekForward = true;
        if (owner.preparedListener != null) {
            owner.preparedListener.onPrepared(owner.mediaPlayer);
        }

        owner.videoWidth = mp.getVideoWidth();
        owner.videoHeight = mp.getVideoHeight();

        // Read first because seekTo resets seekWhenPrepared on success.
        int seekToPosition = owner.seekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
        if (seekToPosition != 0) {
            owner.seekTo(seekToPosition);
        }
        if (owner.videoWidth != 0 && owner.videoHeight != 0) {
            owner.getHolder().setFixedSize(owner.videoWidth, owner.videoHeight);
            // Matching sizes bring no surfaceChanged callback, so playback has to start here.
            if (owner.surfaceWidth == owner.videoWidth && owner.surfaceHeight == owner.videoHeight) {
                // We didn't actually change the size (it was already at the size
                // we need), so we won't get a "surface changed" callback, so
                // start the video here instead of in the callback.
                if (owner.targetState == VideoView.STATE_PLAYING) {
                    owner.start();
                } else if (!owner.isPlaying() &&
                        (seekToPosition != 0 || owner.getCurrentPosition() > 0)) {
                }
            }
        } else {
            // We don't know the video size yet, but should start anyway.
            // The video size might be reported to us later.
            if (owner.targetState == VideoView.STATE_PLAYING) {
                owner.start();
            }
        }
    }
}
