/*
 * Opens the cell's detail page on click, after marking the cell read and saving its category as
 * the last one; both ClickParams flags are false, unlike the comment button in
 * ButtonClickListener.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

import com.ss.android.article.base.feature.feedlist.CellEvent;

class CommentEntryListener implements View.OnClickListener {
    final FeedVideoViewHolder owner;

    CommentEntryListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FeedCellHolder.markAsRead(owner.context, owner.cellRef);
        owner.appData.setLastCategory(owner.cellRef.category);
        owner.openDetail(v, new CellEvent.ClickParams(false, false, owner.buildVideoParams()));
    }
}
