package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the video of the forwarded original.
 */
class ForwardGroupClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder owner;

    ForwardGroupClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // The original must exist, be kept and have a group, or the click is ignored.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.originItem != null
                && !owner.currentItem.originItem.deleted
                && owner.currentItem.originItem.group != null) {
            owner.logEvent("click_forward_group");
            owner.callback.onItemUpdated(owner.currentItem.originItem.group);
        }
    }
}
