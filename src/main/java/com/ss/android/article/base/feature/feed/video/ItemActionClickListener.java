/*
 * Reports a click as a cell click at the holder's current position, passing the clicked view and
 * no click params.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener{

    final FeedCellHolder owner;

    ItemActionClickListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        owner.cellCallback.onCellClick(owner.position, view, null);
    }
}
