/*
 * Raises the characters it covers in a short wave by shifting the paint's baseline by an animated
 * offset. The ValueAnimator is built lazily the first time the text is measured or drawn, so
 * start() has an effect only after that. Each frame stores the new offset and invalidates the
 * TextView, and the redraw calls updateDrawState to apply it. The view is held weakly, and once it
 * has been collected the next frame calls release to cancel the animation.
 */
package com.ss.android.article.base.utils.skin;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class BaselineAnimSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {
    /**
     * the amplitude of the wave, a third of the text ascent
     */
    private int amplitude; // in px
    private int offset;
    private final int startDelay;
    private final int duration;
    private boolean loop = false;
    private ValueAnimator animator;
    private final WeakReference<TextView> viewRef;

    public BaselineAnimSpan(TextView view, int duration, int startIndex, int startOffset, boolean loop) {
        this.viewRef = new WeakReference<>(view);
        // Staggers spans in a row: for example, the fourth character (startIndex 3) with a
        // startOffset of 50 ms starts 150 ms after the first.
        startDelay = startIndex * startOffset;
        this.duration = duration;
        this.loop = loop;
    }

    @Override public void updateMeasureState(TextPaint textPaint) {
        ensureAnimator(textPaint.ascent());
        textPaint.baselineShift = offset;
    }

    @Override public void updateDrawState(TextPaint ds) {
        ensureAnimator(ds.ascent());
        ds.baselineShift = offset;
    }

    private void ensureAnimator(float ascent) {
        if (animator == null) {
            offset = 0;
            // The cast binds before the division, so the ascent is truncated and then
            // integer-divided. Paint.ascent is negative, so an ascent of -30.6 gives -30 / 3 =
            // -10, a negative baseline shift that lifts the text.
            amplitude = (int) ascent / 3;
            // With three keyframes, fractions 0 to 0.5 move the offset from 0 to the peak, and
            // fractions 0.5 to 1 bring it back to rest.
            animator = ValueAnimator.ofInt(0, amplitude, 0);
            animator.setDuration(duration).setStartDelay(startDelay);
            animator.setInterpolator(new WaveInterpolator(amplitude));
            if (loop) {
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
            }
            animator.addUpdateListener(this);
        }
    }

    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        TextView tv = viewRef.get();
        if (tv != null) {
            updateOffset(animation, tv);
        } else {
            onViewGone();
        }
    }

    private void updateOffset(ValueAnimator animation, TextView tv) {
        // While the view is detached, the offset keeps its last value and no redraw is requested.
        if (isViewAttached(tv)) {
            offset = (int) animation.getAnimatedValue();
            tv.invalidate();
        }
    }

    private static boolean isViewAttached(View v) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? v.isAttachedToWindow() : v.getParent() != null;
    }

    /**
     * Called when the referenced TextView has been garbage collected.
     */
    private void onViewGone() {
        release();
    }

    /**
     * Cancels the animation and drops the view reference.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
        if (viewRef.get() != null) {
            viewRef.clear();
        }
    }

    private static class WaveInterpolator implements TimeInterpolator {
        private final int amplitude;

        public WaveInterpolator(int amplitude) {
            this.amplitude = amplitude;
        }

        @Override public float getInterpolation(float input) {
            // Input below 0.33 is scaled by 1.5, so the rise to the peak (fraction 0.5) takes the
            // first third of the time; the rest is scaled by 0.75, so the fall takes two thirds.
            // For example, input 0.2 gives 0.3, 60% of the way up, and input 1 gives about 1.0.
            final float baseline = 0.33f;
            return input < baseline ?
                input / 2.0f * 3.0f : 0.5f + (input - baseline) / 4.0f * 3.0f;
        }
    }
}
