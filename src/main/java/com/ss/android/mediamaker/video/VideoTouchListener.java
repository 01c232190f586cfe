/*
 * Toggles playback of the fragment's video each time a finger lifts. When there is no videoView,
 * or it is not playing, playVideo is called; otherwise pauseVideo is called.
 */
package com.ss.android.mediamaker.video;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    final VideoEditFragment fragment;

    VideoTouchListener(VideoEditFragment videoEditFragment) {
        fragment = videoEditFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (fragment.videoView == null || !fragment.videoView.isPlaying()) {
                    fragment.playVideo();
                    break;
                }
                fragment.pauseVideo();
                break;
            default:
                break;
        }
        // Returning true consumes every event, including the down event, so the view keeps
        // receiving the gesture through ACTION_UP.
        return true;
    }
}
