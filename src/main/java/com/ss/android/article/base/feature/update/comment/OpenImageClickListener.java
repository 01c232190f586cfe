/*
 * Reads the holder's current item at click time and passes originItem.url to the callback's
 * openLink. PreviewClickListener, by contrast, opens the current item's own url.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the link of the item the current one forwards.
 */
class OpenImageClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    OpenImageClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // If the callback, current item, originItem or its url is missing, the tap does nothing.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.originItem != null
                && owner.currentItem.originItem.url != null) {
            owner.callback.openLink(owner.currentItem.originItem.url);
        }
    }
}
