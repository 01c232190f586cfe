/*
 * Reports a name tap on an UpdateDetailViewHolder by calling its callback's onUserAction with the
 * current item's user and "click_name", reading the holder's fields at click time.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

class NameClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    NameClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless a callback, a current item and its user are all present.
        if (owner.callback != null
                && owner.currentItem != null
                && owner.currentItem.user != null) {
            owner.callback.onUserAction(owner.currentItem.user, "click_name");
        }
    }
}
