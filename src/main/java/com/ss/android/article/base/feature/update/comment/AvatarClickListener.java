/*
 * Reports an avatar tap on an UpdateDetailViewHolder by calling its callback's onUserAction with
 * the current item's user and "click_avatar". The holder's fields are read at click time, so the
 * report follows whatever item is bound when the tap happens.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    AvatarClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless a callback, a current item and its user are all present.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.user != null) {
            owner.callback.onUserAction(owner.currentItem.user, "click_avatar");
        }
    }
}
