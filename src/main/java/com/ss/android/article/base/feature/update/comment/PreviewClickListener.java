/*
 * Opens the current item's own url through the holder's callback openLink, but only when a
 * callback, an item and a url are all present at click time.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    PreviewClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.url != null) {
            owner.callback.openLink(owner.currentItem.url);
        }
    }
}
