/*
 * Passes a click to the holder's performItemClick; the clicked view is not passed on.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

class HolderClickListener implements View.OnClickListener{

    final FeedCellHolder owner;

    HolderClickListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        owner.performItemClick();
    }

}
