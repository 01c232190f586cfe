/*
 * Opens one of the current item's own images through the callback's bindAvatar, with the clicked
 * view, the item and the view's stored index, which defaults to 0. It requires a callback, a
 * current item and a non-empty largeImages list.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;
import android.widget.ImageView;

import com.ss.android.article.videp.R;

class ImageClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder host;

    ImageClickListener(UpdateDetailViewHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        do {
            if (host.callback == null || host.currentItem == null) break;
            if (host.currentItem.largeImages == null || host.currentItem.largeImages.isEmpty()) break;
            Object imageObj = v.getTag(R.id.tag_image_index);
            int index = imageObj instanceof Integer ? (Integer) imageObj : 0;
            host.callback.bindAvatar((ImageView) v, host.currentItem, index);
        } while (false);
    }
}
