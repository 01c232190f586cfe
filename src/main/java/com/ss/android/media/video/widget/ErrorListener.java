/*
 * Handles player errors for the owning VideoView: it logs both codes, moves the current and target
 * state to the error state, and then offers the error to the registered listener.
 */
package com.ss.android.media.video.widget;

import android.media.MediaPlayer;

import com.bytedance.common.utility.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoView owner;

    ErrorListener(VideoView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        Logger.d(owner.TAG, "Error: " + framework_err + "," + impl_err);
        owner.currentState = VideoView.STATE_ERROR;
        owner.targetState = VideoView.STATE_ERROR;
        boolean intercept = false;
        if (owner.errorListener != null) {
            intercept = owner.errorListener.onError(owner.mediaPlayer, framework_err, impl_err);
        }
        if (intercept) {
            return true;
        }

        // Returns true either way, which stops MediaPlayer from also calling the completion
        // listener.
        return true;
    }
}
