/*
 * Asks the player callback to reload on tap. A tap with no callback set is ignored.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        if(this.owner.hasCallback())
            this.owner.playerCallback.onReload();
    }

    ReloadClickListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    MediaViewLayout owner;
}
