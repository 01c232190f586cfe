package com.ss.android.common.imagezoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * A drawee view whose image can be zoomed with two fingers or a double tap and moved while
 * zoomed. At scale 1 the image shows as its hierarchy fits it; a single tap goes to the click
 * listener set with {@link #setMyOnClickListener}. The pager around it asks {@link #canScroll}
 * before it takes a horizontal drag.
 */
public class DraweeImageViewTouch extends DraweeView<DraweeHierarchy> implements ZoomableImage {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mTransform = new Matrix();
    private final RectF mRect = new RectF();
    private float mScale = MIN_SCALE;
    private boolean mFitToScreen;
    private View.OnClickListener mOnClickListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public DraweeImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public DraweeImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraweeImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(DraweeImageViewTouch.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = mScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale <= MIN_SCALE) {
                    return false;
                }
                mTransform.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }
        });
    }

    /**
     * With true, the image is shown fitted to the view whenever the view changes size.
     */
    public void setFitToScreen(boolean fitToScreen) {
        if (mFitToScreen != fitToScreen) {
            mFitToScreen = fitToScreen;
            if (fitToScreen) {
                resetZoom();
            }
        }
    }

    /**
     * The listener told of a single tap on the image (a tap that is no double tap).
     */
    public void setMyOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    private void resetZoom() {
        mTransform.reset();
        mScale = MIN_SCALE;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mFitToScreen) {
            resetZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Whether the zoomed image can still move the way a drag of dx goes: rightwards (dx > 0)
     * while its left edge is outside the view, leftwards while its right edge is.
     */
    @Override
    public boolean canScroll(int dx) {
        if (mScale <= MIN_SCALE) {
            return false;
        }
        RectF rect = currentRect();
        if (dx > 0) {
            return rect.left < 0;
        }
        if (dx < 0) {
            return rect.right > getWidth();
        }
        return false;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mTransform.postScale(factor, factor, focusX, focusY);
        if (mScale <= MIN_SCALE) {
            mTransform.reset();
        }
        keepInBounds();
        invalidate();
    }

    private RectF currentRect() {
        mRect.set(0, 0, getWidth(), getHeight());
        mTransform.mapRect(mRect);
        return mRect;
    }

    /**
     * Moves the zoomed image back so that it still covers the whole view.
     */
    private void keepInBounds() {
        RectF rect = currentRect();
        float dx = 0;
        float dy = 0;
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mTransform.postTranslate(dx, dy);
    }
}
