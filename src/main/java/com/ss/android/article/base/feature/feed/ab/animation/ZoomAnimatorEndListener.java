/*
 * Restores the screen when the zoom stops. It resizes the playing view through
 * UIUtils.updateLayout with -1 for both sizes. It then returns the root layout's canvas to
 * identity scale and translation and full alpha before notifying the caller, so the callback sees
 * the root already reset.
 */
package com.ss.android.article.base.feature.feed.ab.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.widget.AnimatorFrameLayout;
import com.ss.android.article.base.ui.AnimationEndCallback;
import com.ss.android.common.ui.view.ScalableCanvasView;

final class ZoomAnimatorEndListener extends  AnimatorListenerAdapter {
    final ScalableCanvasView canvas;
    final AnimatorFrameLayout layout;
    final AnimationEndCallback endCallback;

    ZoomAnimatorEndListener(final  ScalableCanvasView canvas, final AnimatorFrameLayout layout, final AnimationEndCallback endCallback) {
        this.layout = layout;
        this.canvas = canvas;
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        UIUtils.updateLayout(canvas, -1, -1);
        layout.setCanvasScaleX(1);
        layout.setCanvasScaleY(1);
        layout.setCanvasTranslationX(0);
        layout.setCanvasTranslationY(0);
        layout.invalidate();
        layout.setAlpha(1);

        // The callback may be null, and it always receives null rather than the animator.
        if ( endCallback != null) {
            endCallback.onAnimationEnd(null);
        }
    }

}
