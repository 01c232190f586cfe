/*
 * Forwards a tap to the player callback's onContinue. While the owner has no callback, the tap
 * does nothing.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (owner.hasCallback())
            owner.playerCallback.onContinue();
    }

    ContinueClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    private final MediaViewLayout owner;


}
