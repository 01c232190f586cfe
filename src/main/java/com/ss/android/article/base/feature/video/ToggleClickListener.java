package com.ss.android.article.base.feature.video;

import android.view.View;

/**
 * Toggles mute on tap. The callback first receives the inverse of the current isMuted, then the
 * layout flips its own state to match. Without a callback, neither changes.
 */
class ToggleClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (owner.hasCallback()) {
            owner.playerCallback.setMute(!owner.isMuted);
            owner.setMuted(owner.isMuted ? false : true);
        }
    }

    ToggleClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    final MediaViewLayout owner;



}
