/*
 * Adapter item-click callback that forwards the tapped view and its position to the fragment's
 * onItemClick, which toggles the selection.
 */
package com.ss.android.media.image;

import android.view.View;

class VideoItemClickListener implements VideoChooserFragment.ItemClickListener {
    final VideoChooserFragment fragment;

    VideoItemClickListener(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        this.fragment.onItemClick(view, position);
    }
}
