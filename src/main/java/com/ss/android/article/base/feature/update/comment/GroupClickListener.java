package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the video the update is about.
 */
class GroupClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder owner;

    GroupClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored without a callback, a current item or its group.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.group != null) {
            owner.logEvent("click_group");
            owner.callback.onItemUpdated(owner.currentItem.group);
        }
    }
}
