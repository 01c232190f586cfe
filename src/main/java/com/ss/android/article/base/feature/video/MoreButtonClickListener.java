/*
 * On tap, sends the "more" menu action to the player callback. It does nothing while no callback
 * is set.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

//更多按钮点击监听
class MoreButtonClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        if(this.owner.hasCallback())
            this.owner.playerCallback.onMenuAction("more");
    }

    MoreButtonClickListener(MediaViewLayout owner) {
        this.owner = owner;

    }

    MediaViewLayout owner;
}
