/*
 * Forwards every click it receives to the album holder's onItemClick, passing the clicked view
 * along unchanged.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    final AlbumViewHolder holder;

    AlbumClickListener(AlbumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick(v);
    }
}
