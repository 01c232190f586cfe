/*
 * On tap, hides the cover layout, then asks the player callback to replay if one exists. The cover
 * is hidden even when there is no callback.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class DismissClickListener implements View.OnClickListener {


    DismissClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        UIUtils.setVisibility(owner.coverLayout, View.GONE);
        if (owner.hasCallback())
            owner.playerCallback.handleReplayClick();
    }

    final MediaViewLayout owner;

}
