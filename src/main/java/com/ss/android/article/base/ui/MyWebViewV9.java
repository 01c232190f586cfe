package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.ss.android.article.base.feature.detail.view.ViewScrollListener;
import com.ss.android.newmedia.webview.SSWebView;

/**
 * Web view of an article detail that hands on what it can't scroll itself: a drag past its bottom
 * edge goes to the scroll listener as a delta, a fling that runs into that edge as a velocity; and,
 * while size detection is on, each change of its content height goes to the size listener.
 */
public class MyWebViewV9 extends SSWebView {

    public interface WebViewSizeChangeListener {

        void onContentSizeChanged(int oldHeight, int heightDelta);
    }

    private ViewScrollListener<MyWebViewV9> scrollListener;

    private WebViewSizeChangeListener sizeChangeListener;

    private boolean detectContentSize = true;

    private int lastContentHeight;

    private VelocityTracker velocityTracker;

    /**
     * Vertical velocity at the last lift of the finger; handed on once when the fling meets the edge.
     */
    private int flingVelocity;

    /**
     * True until the first overscroll of a drag has been reported.
     */
    private boolean dragStart;

    public MyWebViewV9(Context context) {
        super(context);
    }

    public MyWebViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewScrollListener(ViewScrollListener<MyWebViewV9> listener) {
        this.scrollListener = listener;
    }

    public void setWebViewSizeChangeListener(WebViewSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    public void setDetectContentSize(boolean detect) {
        this.detectContentSize = detect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStart = true;
                flingVelocity = 0;
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                // A finger moving up scrolls the content down: the velocity turns positive.
                flingVelocity = (int) -velocityTracker.getYVelocity();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int beyond = scrollY + deltaY - scrollRangeY;
        if (scrollListener != null && deltaY > 0 && beyond > 0) {
            if (isTouchEvent) {
                scrollListener.onViewScrolled(this, scrollY, dragStart, Math.min(beyond, deltaY), deltaY);
                dragStart = false;
            } else if (flingVelocity > 0) {
                scrollListener.onPositionChanged(flingVelocity, true);
                flingVelocity = 0;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = (int) (getContentHeight() * getScale());
        if (height != lastContentHeight) {
            int oldHeight = lastContentHeight;
            lastContentHeight = height;
            if (detectContentSize && sizeChangeListener != null) {
                sizeChangeListener.onContentSizeChanged(oldHeight, height - oldHeight);
            }
        }
    }
}
