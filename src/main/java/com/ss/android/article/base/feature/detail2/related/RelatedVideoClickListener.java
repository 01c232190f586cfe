/*
 * Forwards every click it receives to the related-video holder's onItemClick, passing the clicked
 * view along unchanged.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.view.View;

class RelatedVideoClickListener implements View.OnClickListener {
    final RelatedVideoViewHolder holder;

    RelatedVideoClickListener(RelatedVideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick(v);
    }
}
