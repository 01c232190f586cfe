/*
 * Applies each animated value to the owning holder's danmaku placeholder through
 * UIUtils.updateLayout. The animator must produce Integer values, or the cast throws
 * ClassCastException.
 */
package com.ss.android.article.base.feature.feed.video;

import android.animation.ValueAnimator;

import com.bytedance.common.utility.UIUtils;

class MarginAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final FeedVideoViewHolder owner;

    MarginAnimListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        UIUtils.updateLayout(owner.danmuPlaceholder, -3,
                (Integer) animation.getAnimatedValue());
    }
}
