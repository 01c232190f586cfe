package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.UpdateDetail;

/**
 * Opens the thread of the forwarded original, unless it was deleted.
 */
class ForwardClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder owner;

    ForwardClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback == null || owner.currentItem == null) {
            return;
        }
        UpdateDetail origin = owner.currentItem.originItem;
        if (origin != null && !origin.deleted) {
            owner.logEvent("click_forward");
            owner.callback.onMoreLoaded(origin.id, owner.diggManager.wrapItem(origin), true);
        }
    }
}
