/*
 * Per-frame update for the slide-in. The animated value runs from the category bar height to 24dp
 * beyond it; it becomes the bubble's top margin, and its distance past the start becomes the
 * alpha.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;

class FloatRefreshSlideListener implements ValueAnimator.AnimatorUpdateListener {

    final FloatRefreshView view;
    final int baseHeight;

    FloatRefreshSlideListener(FloatRefreshView view, int baseHeight) {
        this.view = view;
        this.baseHeight = baseHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) view.getLayoutParams();
        // Only the top margin moves; the params are changed and set back each frame so the parent
        // lays the view out again.
        layoutParams.setMargins(0, (int) animation.getAnimatedValue(), 0,
                0);
        view.setLayoutParams(layoutParams);
        // Alpha rises linearly from 0 to 1 over the 24dp slide. For example, with baseHeight 120px
        // and 24dp = 72px, a value of 156 gives 36/72 = 0.5. The float cast on the difference
        // keeps the division from truncating.
        view.setAlpha((float) (((int) animation.getAnimatedValue()) - baseHeight)
                / (int) UIUtils.dip2Px(view.getContext(), 24f));
    }
}
