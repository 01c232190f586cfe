/*
 * Turns a ValueAnimator's running total into per-frame scrolls: each update scrolls by the rounded
 * value minus the last, so values 0, 30, 75 scroll 30 then 45.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;

final class SmoothScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final RecyclerView recyclerView;
    private int lastOffset;
    SmoothScrollUpdateListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        lastOffset = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = Math.round((float) animation.getAnimatedValue());
        recyclerView.scrollBy(0, offset - lastOffset);
        lastOffset = offset;
    }
}
