/*
 * Ties the VideoView's player to the life of its drawing surface. Creating the surface stores the
 * holder and opens the video, a size change may start playback, and destroying the surface
 * releases the player and clears the requested state.
 */
package com.ss.android.media.video.widget;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoView owner;

    SurfaceCallback(VideoView owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        owner.surfaceWidth = w;
        owner.surfaceHeight = h;
        boolean isValidState =  (owner.targetState == VideoView.STATE_PLAYING);
        boolean hasValidSize = (owner.videoWidth == w && owner.videoHeight == h);
        // Playback starts here only when start() was requested and the new surface size equals the
        // video size, for example a 640x360 surface after setFixedSize(640, 360). Any pending seek
        // is applied first.
        if (owner.mediaPlayer != null && isValidState && hasValidSize) {
            if (owner.seekWhenPrepared != 0) {
                owner.seekTo(owner.seekWhenPrepared);
            }
            owner.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        owner.surfaceHolder = holder;
        owner.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // after we return from this we can't use the surface any more
        owner.surfaceHolder = null;
        owner.releaseMediaPlayer(true);
    }
}
