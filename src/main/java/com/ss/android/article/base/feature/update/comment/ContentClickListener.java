/*
 * Passes a click on the comment body to the holder's callback as onMoreLoaded(current item id,
 * item wrapper, false), and ignores it while the callback or the current item is null.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final UpdateDetailViewHolder host;

    ContentClickListener(UpdateDetailViewHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        do {
            if (host.callback == null || host.currentItem == null) break;
            host.callback.onMoreLoaded(host.currentItem.id, host.itemWrapper, false);
        } while (false);
    }
}
