/*
 * Zooms a feed card from its place on screen up to full size. startZoomAnimation measures the
 * card's offset inside the root layout's parent and takes its width over the screen width as the
 * starting scale. It then runs a ValueAnimator from that scale to 1. On each frame,
 * ZoomAnimatorUpdateListener calls applyZoomFrame, which scales, moves and fades in the playing
 * view's canvas. Unless the plain cell style is on, it also enlarges and shifts the root layout's
 * canvas. ZoomAnimatorEndListener resets the root layout and then fires the callback.
 */
package com.ss.android.article.base.feature.feed.ab.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.widget.AnimatorFrameLayout;
import com.ss.android.article.base.ui.AnimationEndCallback;
import com.ss.android.common.ui.view.ScalableCanvasView;

public class FeedCardZoomAnimator {

    // 动画时长
    private static final int AD_Slave_ANIMATION_DURATION = 380;

    /**
     * 缩放动画
     *
     * @param fromView 起始的view
     * @param rootLayout 根布局，位移的偏移量需要用到
     * @param playingView 缩放的view
     * @param callback  动画结束的回调
     */
    public static void startZoomAnimation(Context context, View fromView, final AnimatorFrameLayout rootLayout, final ScalableCanvasView playingView,
                                          final AnimationEndCallback callback){
        // Any missing argument ends the call silently, so no animator starts and the callback is
        // never invoked.
        if (context == null || fromView == null || rootLayout == null || playingView == null) {
            return;
        }

        int location[] = new int [2];
        // The card's offset relative to the root layout's parent becomes the playing view's
        // starting translation, which shrinks to zero as the zoom completes.
        UIUtils.getLocationInAncestor((View) rootLayout.getParent(),fromView,location,false);

        final int mX = location[0];
        final int mY = location[1];
        // Card width over screen width, e.g. 540 over 1080 gives 0.5, the starting scale; a
        // full-width card gives 1 and is drawn at its full-scale frame.
        final float baseRate = fromView.getWidth() / (float)UIUtils.getScreenWidth(context);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(baseRate, 1);
        valueAnimator.addUpdateListener(new ZoomAnimatorUpdateListener(rootLayout, playingView, mX, mY, baseRate));

        valueAnimator.addListener(new ZoomAnimatorEndListener(playingView, rootLayout, callback));

        // A cubic Bezier ease-out that moves fast early and settles gently toward scale 1 over 380
        // ms.
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.32f, 0.94f, 0.6f, 1));
        valueAnimator.setDuration(AD_Slave_ANIMATION_DURATION);
        valueAnimator.start();
    }

    static void applyZoomFrame (AnimatorFrameLayout rootLayout,
                                ScalableCanvasView playingView, float mX, float mY, float scale, float  baseRate) {
        // Maps the current scale onto 0..1. For baseRate 0.5 and scale 0.75, progress is 0.5, so
        // rate is 0.5 and the canvas sits at half its starting offset. A full-width card (baseRate
        // 1) would divide by zero, so progress is forced to 1 and the view is drawn fully opaque
        // with no offset.
        final float progress = baseRate == 1 ? 1 : (scale - baseRate) / (1 - baseRate);
        final float rate = 1 - progress;

        playingView.setCanvasScaleX(scale);
        playingView.setCanvasScaleY(scale);
        playingView.setCanvasTranslationX(mX * rate);
        playingView.setCanvasTranslationY(mY * rate);
        playingView.invalidate();
        playingView.setAlpha(progress);

        if (CellStyle.isPlainStyle()) {
            // 不投入任何开销
        } else {
            // The root canvas grows by scale/baseRate, from 1 at the start to 1/baseRate at the
            // end (2 for a half-width card). It shifts by the card offset times progress/baseRate,
            // so the card's area is pushed out while the root enlarges.
            final float rootRate = progress / baseRate ;
            rootLayout.setCanvasScaleX(scale / baseRate);
            rootLayout.setCanvasScaleY(scale / baseRate);
            rootLayout.setCanvasTranslationX( - mX * rootRate);
            rootLayout.setCanvasTranslationY( - mY * rootRate);
            rootLayout.invalidate();
        }

    }

}
