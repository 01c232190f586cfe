/*
 * Click listener for one list row, tied to that row's view holder when the holder is created.
 */
package com.ss.android.media.image;

import android.view.View;

class ViewHolderClickListener implements View.OnClickListener {
    final VideoChooserFragment.VideoAdapter adapter;
    final VideoChooserFragment.VideoAdapter.VideoViewHolder itemViewHolder;

    ViewHolderClickListener(VideoChooserFragment.VideoAdapter adapter, VideoChooserFragment.VideoAdapter.VideoViewHolder videoViewHolder) {
        this.adapter = adapter;
        this.itemViewHolder = videoViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the adapter has an item listener. The position is read at click
        // time with getLayoutPosition, so it matches the row's current place.
        if (this.adapter.itemClickListener != null) {
            int position = this.itemViewHolder.getLayoutPosition();
            this.adapter.itemClickListener.onItemClick(v, position);
        }
    }
}
