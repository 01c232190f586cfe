/*
 * Passes a tap to the player callback's handleBackClick, with the owning layout and the tapped
 * view. The tap is ignored while no callback is set.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

class ControlButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (owner.hasCallback())
            owner.playerCallback.handleBackClick(owner, v);
    }

    ControlButtonClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    MediaViewLayout owner;


}
