/*
 * Opens the holder's action dialog when the cover is tapped; the tapped view is ignored.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

class CoverClickListener implements View.OnClickListener{

    final FeedCellHolder owner;

    CoverClickListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        owner.showActionDialog();
    }

}
