/*
 * Receives results of the ad action dialog opened by AdMoreClickListener. A dislike goes to the
 * holder's cell listener with its position. Dismiss and follow changes are ignored.
 */
package com.ss.android.article.base.feature.feed.video;

import com.ss.android.article.base.feature.action.VideoActionHelper;

class ActionCallback implements VideoActionHelper.ShareCallback {
    final AdMoreClickListener listener;

    ActionCallback(AdMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDislike() {
        listener.holder.cellListener.onDislikeClick(listener.holder.position, null, 10, null);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onFollowChanged(boolean followed) {
    }
}
