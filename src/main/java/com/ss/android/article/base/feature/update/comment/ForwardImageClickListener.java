/*
 * Opens an image of the forwarded original item through the callback's bindAvatar, passing the
 * clicked ImageView, the original item and the index stored on the view. It does nothing without a
 * callback, a current item, an original item or a non-empty largeImages list.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;
import android.widget.ImageView;

import com.ss.android.article.videp.R;

class ForwardImageClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder host;

    ForwardImageClickListener(UpdateDetailViewHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        do {
            if (host.callback == null || host.currentItem == null || host.currentItem.originItem == null)
                break;
            if (host.currentItem.originItem.largeImages == null || host.currentItem.originItem.largeImages.isEmpty())
                break;
            Object imageObj = v.getTag(R.id.tag_image_index);
            // A missing or non-Integer index tag falls back to the first image, index 0.
            int index = imageObj instanceof Integer ? (Integer) imageObj : 0;
            host.callback.bindAvatar((ImageView) v, host.currentItem.originItem, index);
        } while (false);
    }
}
