/*
 * Forwards a tap to the player callback's onOptionClick, with the owning layout and the view, when
 * a callback exists.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (owner.hasCallback())
            owner.playerCallback.onOptionClick(owner, v);
    }

    OptionClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    MediaViewLayout owner;


}
