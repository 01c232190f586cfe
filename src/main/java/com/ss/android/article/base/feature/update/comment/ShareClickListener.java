package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the item the current update forwards through the owner's callback.
 */
class ShareClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    ShareClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when there is no callback, no current item or no forwarded item.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.originItem != null) {
            // The forwarded item is wrapped by the shared UpdateItemMgr before it is handed on.
            owner.callback.onMoreLoaded(owner.currentItem.originItem.id,
                    UpdateItemMgr.getInstance(owner.activity).wrapItem(owner.currentItem.originItem), true);
        }
    }

}
