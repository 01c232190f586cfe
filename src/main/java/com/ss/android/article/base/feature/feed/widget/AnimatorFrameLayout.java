/*
 * A FrameLayout that can draw itself and its children shifted and scaled for a single frame.
 * Callers set the translation and scale values, which marks the transform pending. The draw
 * override then applies the values around the normal drawing and clears the mark. The setters do
 * not invalidate, so the caller must trigger a redraw.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnimatorFrameLayout extends FrameLayout {

    public AnimatorFrameLayout(Context context) {
        super(context);
        // A FrameLayout is marked will-not-draw by default, and the framework may then skip draw;
        // clearing the flag makes sure the override runs.
        this.setWillNotDraw(false);
    }

    public AnimatorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public AnimatorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
    }

    private float canvasTranslationX;
    private float canvasTranslationY;
    /**
     * The scale fields start at 0f, so a transform drawn before the scales are set shrinks the
     * content to nothing.
     */
    private float canvasScaleX;
    private float canvasScaleY;

    private boolean mTransformDirty = false;

    @Override
    public void draw(Canvas canvas) {
        if (mTransformDirty) {
            canvas.save();
            canvas.translate(canvasTranslationX, canvasTranslationY);
            canvas.scale(canvasScaleX, canvasScaleY);
        }
        super.draw(canvas);
        if (mTransformDirty) {
            canvas.restore();
        }
        // Clearing the flag after every pass makes the transform one-shot. The next frame is drawn
        // untransformed unless a setter is called again before it.
        mTransformDirty = false;
    }

    public void setCanvasTranslationX(float translationX) {
        canvasTranslationX = translationX;
        mTransformDirty = true;
    }

    public void setCanvasTranslationY(float translationY) {
        canvasTranslationY = translationY;
        mTransformDirty = true;
    }

    public void setCanvasScaleX(float scaleX) {
        canvasScaleX = scaleX;
        mTransformDirty = true;
    }

    public void setCanvasScaleY(float scaleY) {
        canvasScaleY = scaleY;
        mTransformDirty = true;
    }
}
