/*
 * Bridges the animator to the zoom math. It captures the two views, the card's offset and the
 * starting scale once, then forwards every animated value to FeedCardZoomAnimator.applyZoomFrame.
 * All per-frame state therefore lives in the animator's current value.
 */
package com.ss.android.article.base.feature.feed.ab.animation;

import android.animation.ValueAnimator;

import com.ss.android.article.base.feature.feed.widget.AnimatorFrameLayout;
import com.ss.android.common.ui.view.ScalableCanvasView;

final class ZoomAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimatorFrameLayout layout;
    final ScalableCanvasView canvas;
    final int offsetX;
    final int offsetY;
    final float startScale;

    /**
     * 常量安全性声明
     * 不可变： layout, canvas, offsetX, offsetY, startScale 在外部就被注入的参数， 初始化后不可变
     */
    ZoomAnimatorUpdateListener(final AnimatorFrameLayout layout, final ScalableCanvasView canvas, int deltaX, int deltaY, float baseRate) {
        this.layout = layout;
        this.canvas = canvas;
        this.offsetX = deltaX;
        this.offsetY = deltaY;
        this.startScale = baseRate;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // The cast relies on the animator being built with ValueAnimator.ofFloat. The int offsets
      // are widened to float for the call.
      float value = (float) animation.getAnimatedValue();
      FeedCardZoomAnimator.applyZoomFrame(layout, canvas, offsetX, offsetY, value, startScale);

    }

}
