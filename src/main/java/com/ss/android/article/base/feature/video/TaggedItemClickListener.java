/*
 * Handles taps on clarity options. The tapped view's tag must be a ClarityInfo: that clarity is
 * applied to the layout and saved as the default. Views with any other tag, or no tag, are
 * ignored.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;

class TaggedItemClickListener implements View.OnClickListener
{


    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof ClarityInfo)) {
            return;
        }
        ClarityInfo info = (ClarityInfo) v.getTag();
        if (info != null) {
            owner.selectClarity(info, v);
            VideoClaritySelector.setDefaultClarity(info.getClarity());
        }
    }

    TaggedItemClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }
   MediaViewLayout owner;
}
