package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the related item of the current update through the owner's callback.
 */
class ShareClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    ShareClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when there is no callback, no current item or no related item.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.relatedItem != null) {
            // The related item is wrapped by the shared UpdateItemMgr before it is handed on.
            owner.callback.openItem(owner.currentItem.relatedItem.id,
                    UpdateItemMgr.getInstance(owner.activity).wrapItem(owner.currentItem.relatedItem), true);
        }
    }

}
