package com.ss.android.article.base.feature.update.comment;

import android.view.View;

/**
 * Opens the list of users who digged the update.
 */
class DiggUsersClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder owner;

    DiggUsersClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // Nothing to list before an item is bound or while nobody has digged it.
        if (owner.callback != null && owner.currentItem != null && owner.currentItem.diggCount > 0) {
            owner.logEvent("click_digg_users");
            owner.callback.onDiggUsersClick();
        }
    }
}
