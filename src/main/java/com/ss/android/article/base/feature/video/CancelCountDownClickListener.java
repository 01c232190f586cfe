/*
 * Cancels the related-video countdown on click. If an item in relatedLayout is playing, its
 * callback is told to stop with playstate true, and a "cancel_" event with the video title is
 * reported. In every case relatedLayout is then hidden and finishInfoSrLayout's vertical
 * translation is reset to zero.
 */
package com.ss.android.article.base.feature.video;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

class CancelCountDownClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
        android.util.Pair<com.ss.android.article.base.feature.video.AutoPlayCoordinator.AutoPlayItem, com.ss.android.article.base.feature.video.AutoPlayCoordinator.AutoPlayCallback> itemPair = AutoPlayCoordinator.findPlayingItem(owner.relatedLayout);
        if (itemPair != null) {
            itemPair.second.onItemPlayState(v, itemPair.first, true);
            AutoPlayCoordinator.reportAutoPlay(itemPair.first, (new StringBuilder()).append("cancel_").append(owner.getVideoTitle()).toString());
        }
        // These two steps also run when nothing is playing, so the layout is closed either way.
        UIUtils.setVisibility(owner.relatedLayout, android.view.View.GONE);
        ViewCompat.setTranslationY(owner.finishInfoSrLayout, 0.0F);
    }

    CancelCountDownClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    private final MediaViewLayout owner;

    
}
