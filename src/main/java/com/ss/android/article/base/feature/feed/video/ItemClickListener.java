/*
 * Reports a click as a dislike at the holder's current position, with the clicked view, 0 and no
 * extras.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

class ItemClickListener implements View.OnClickListener{

    final FeedCellHolder owner;

    ItemClickListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.cellCallback.onDislikeClick(owner.position, view, 0, null);
    }
}
