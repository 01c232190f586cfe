/*
 * Handles a tap on an ad cell's body: it marks the cell read first, then hands the tap to the
 * holder's onActionClick.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

class BodyClickListener implements View.OnClickListener{

    final FeedAdViewHolder owner;

    BodyClickListener(FeedAdViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        FeedAdViewHolder.markCellRead(owner.context, owner.cellRef);
        owner.onActionClick(v);
    }

}
