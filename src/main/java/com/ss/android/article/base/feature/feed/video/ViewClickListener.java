/*
 * Click listener that forwards every click, with the clicked view, to the owner's onPlayClick.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

final class ViewClickListener implements View.OnClickListener{
    final FeedVideoViewHolder owner;

    ViewClickListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onPlayClick(view);
    }
}
