/*
 * On tap, hides the cover layout. If a callback is set, it then forwards the tap to
 * handleCloseClick with the owning layout and the view. The cover is hidden even without a
 * callback.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

//隐藏并清除按钮点击监听
class HideAndDismissClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        com.bytedance.common.utility.UIUtils.setVisibility(owner.coverLayout, android.view.View.GONE);
        if(this.owner.hasCallback())
            this.owner.playerCallback.handleCloseClick(this.owner, v);
    }

    HideAndDismissClickListener(MediaViewLayout owner) {
        this.owner = owner;

    }

    MediaViewLayout owner;
}
