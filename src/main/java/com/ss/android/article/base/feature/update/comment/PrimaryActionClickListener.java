/*
 * Click handler that asks the owning UpdateDetailViewHolder's callback to refresh, and does
 * nothing while there is no callback or no current item.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder owner;

    PrimaryActionClickListener(UpdateDetailViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.callback == null)
            return;
        if (owner.currentItem == null)
            return;
        owner.callback.onRefresh();
    }
}
