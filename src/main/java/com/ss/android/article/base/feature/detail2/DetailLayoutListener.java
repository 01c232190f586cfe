/*
 * After layout, records the comment list's vertical span in window coordinates into the detail's
 * screenLocation, which the scroll listener later passes to the related-items holder.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.ViewTreeObserver;

class DetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DetailVideoContentView detail;

    DetailLayoutListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onGlobalLayout() {
        if (detail.detailHolder != null && detail.detailHolder.recyclerView != null) {
            if (detail.screenLocation == null) {
                detail.screenLocation = new int[2];
            }
            // Index 0 receives the top y and index 1 the bottom y; e.g. a list at y 300 with
            // height 900 gives {300, 1200}.
            int[] location = new int[2];
            detail.detailHolder.recyclerView.getLocationInWindow(location);
            detail.screenLocation[0] = location[1];
            detail.screenLocation[1] = location[1] + detail.detailHolder.recyclerView.getHeight();
            // The listener stays registered until the list has a positive height, so a pass made
            // before measurement is retried on the next layout.
            if (detail.screenLocation[0] < detail.screenLocation[1]) {
                detail.detailHolder.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        }
    }
}
