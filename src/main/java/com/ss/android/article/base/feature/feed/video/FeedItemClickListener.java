/*
 * Opens a feed cell on tap unless the holder takes the tap as an upload tap. It marks the cell
 * read, stores its category as the last category, passes video params to the cell callback, and
 * stamps the last action time.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

import com.ss.android.article.base.feature.feedlist.CellEvent;

class FeedItemClickListener implements View.OnClickListener{

    final FeedCellHolder owner;

    FeedItemClickListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if (owner.handleUploadTap()) {
            return;
        }
        FeedCellHolder.markAsRead(owner.context, owner.cell);
        owner.settings.setLastCategory(owner.cell.category);
        owner.cellCallback.onCellClick(owner.position, view,
                new CellEvent.ClickParams(false, false, owner.createVideoParams()));

        owner.settings.lastActionTime = System.currentTimeMillis();
    }
}
