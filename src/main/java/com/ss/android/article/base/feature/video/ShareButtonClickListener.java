/*
 * On tap, sends the "share" menu action to the player callback. With no callback set, the tap is
 * ignored.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

//分享按钮点击监听
class ShareButtonClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        if(this.owner.hasCallback())
            this.owner.playerCallback.onMenuAction("share");
    }

    ShareButtonClickListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    final MediaViewLayout owner;
}
