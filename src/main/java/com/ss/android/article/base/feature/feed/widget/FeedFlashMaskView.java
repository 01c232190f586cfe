/*
 * Draws a half-transparent diagonal colour gradient over its whole area and slides it across to
 * make a repeating shine. An infinite ValueAnimator drives ShineUpdateListener, which turns the
 * animated fraction into mShineOffset and invalidates the view. Each onDraw then builds a new
 * gradient starting at that offset. The shine stops when the view is detached or set to GONE, and
 * startShine resumes it with the same animator.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.article.videp.R;

public class FeedFlashMaskView extends View {
    private Paint mPaint;
    /**
     * Used as the animator's duration, so one sweep takes 1200 ms.
     */
    private final int mShineWidth = 1200;
    int mShineOffset;

    private ValueAnimator mShineAnimator;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ShineUpdateListener(this);

    public FeedFlashMaskView(Context context) {
        super(context);
        initPaint();
    }

    public FeedFlashMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FeedFlashMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        // Alpha 128 of 255 draws the gradient at about half opacity.
        mPaint.setAlpha(128);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new shader is built on every frame, because its start point moves with mShineOffset.
        mPaint.setShader(createShader());
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    public void startShine() {
        if (getShiningAnimator() != null) {
            // stopShine removes every listener, so the listener is attached again here before
            // restarting. Removing first also avoids adding it twice.
            mShineAnimator.removeAllUpdateListeners();
            mShineAnimator.addUpdateListener(mUpdateListener);
            mShineAnimator.start();
        }
    }

    public void stopShine() {
        if (mShineAnimator != null) {
            mShineAnimator.removeAllUpdateListeners();
            mShineAnimator.cancel();
        }
    }

    private Shader createShader() {
        Shader shader;

        final int[] flashColor = new int[] {
            getResources().getColor(R.color.flash_color_start),
            getResources().getColor(R.color.flash_color_end) };
       // MIRROR tiling repeats the gradient start→end→start. The offset runs from 0 to 2×width,
       // for example 0 to 600 px on a 300 px view, which is one full mirrored period, so the loop
       // restarts without a jump.
       shader = new LinearGradient(mShineOffset, 0, mShineOffset + getWidth(), getHeight(),
                                     flashColor, null, Shader.TileMode.MIRROR);
        return shader;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShine();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE stops the shine; INVISIBLE leaves the animator running.
        if (visibility == View.GONE) {
            stopShine();
        }
    }

    private Animator getShiningAnimator() {
        if (mShineAnimator != null) {
            return mShineAnimator;
        }
        mShineAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mShineAnimator.setDuration(mShineWidth);
        mShineAnimator.setFloatValues();
        mShineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mShineAnimator.setRepeatMode(ValueAnimator.RESTART);
        mShineAnimator.addUpdateListener(mUpdateListener);
        return mShineAnimator;
    }
}
