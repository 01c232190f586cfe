/*
 * Opens the holder's action dialog on a title tap, the same as a cover tap; the view is ignored.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.View;

class TitleClickListener implements View.OnClickListener{

    final FeedCellHolder owner;

    TitleClickListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        owner.showActionDialog();
    }

}
