/*
 * Builds and starts a circular reveal on the target view, then makes the view visible. The radius
 * other than startRadius comes from endRadius when that is positive, and otherwise from the view's
 * screen bounds and the center point. The reveal flag picks the direction: true animates from that
 * radius down to startRadius, and false animates from startRadius out to it. An optional end
 * action is attached through CircularRevealListener.
 */
package com.ss.android.common.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.util.RevealGeometry;

final class CircularRevealRunnable implements Runnable
{
    final float endRadius;
    final boolean reveal;
    final float startRadius;
    final Runnable endAction;
    final View target;
    final int centerX;
    final int centerY;
    
    CircularRevealRunnable(final float endRadius, final View target, final int centerX, final int centerY, final boolean reveal, final float startRadius, final Runnable endAction) {
        this.endRadius = endRadius;
        this.target = target;
        this.centerX = centerX;
        this.centerY = centerY;
        this.reveal = reveal;
        this.startRadius = startRadius;
        this.endAction = endAction;
    }
    
    /**
     * Needs API 21, where ViewAnimationUtils.createCircularReveal exists; ViewAnimHelper checks
     * the version before posting this runnable.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void run() {
        float radius;
        if (this.endRadius > 0.0f) {
            radius = this.endRadius;
        }
        else {
            // No explicit radius: cover the whole view from the center point, taken on screen as the view is
            final int[] location = new int[2];
            this.target.getLocationOnScreen(location);
            // The center is relative to the view, so it is shifted by the view's screen location
            // to match the screen-space rectangle; a negative distance is clamped to zero.
            radius = Math.max((float)RevealGeometry.distanceToRect(this.centerX + location[0], this.centerY + location[1], new RectF((float)location[0], (float)location[1], (float)(location[0] + this.target.getWidth()), (float)(location[1] + this.target.getHeight()))), 0.0f);
        }
        final Animator circularReveal = ViewAnimationUtils.createCircularReveal(this.target, this.centerX, this.centerY, this.reveal ? radius : this.startRadius, this.reveal ? this.startRadius : radius);
        // Set to visible before the animation starts, because a view that was waiting for layout
        // was hidden by ViewAnimHelper.
        UIUtils.setViewVisibility(this.target, View.VISIBLE);
        if (this.endAction != null) {
            circularReveal.addListener((Animator.AnimatorListener)new CircularRevealListener(this));
        }
        circularReveal.start();
    }
}
