package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a page: it draws its children scaled and moved as a whole (for the zoom of a
 * feed card into its page), and, when slideable, lets a rightward drag slide the page away:
 * the listeners hear the progress (0 to 1) and, at the release, that the slide has stopped;
 * past a third of the width the page slides out fully.
 */
public class ScalableCanvasView extends FrameLayout {

    /**
     * Told of the slide of the page.
     */
    public interface SlideListener {
        void onSlide(View view, float progress);

        /**
         * Sliding started (true) or stopped (false).
         */
        default void onSlideStateChanged(View view, boolean sliding) {
        }

        /**
         * The slide ended, back in place (true) or out of the screen (false).
         */
        default void onSlideSettled(View view, boolean isSlidingToLeft) {
        }
    }

    private float canvasScaleX = 1f;
    private float canvasScaleY = 1f;
    private float canvasTranslationX;
    private float canvasTranslationY;
    private boolean slideable;
    private SlideListener slideListener;
    private final List<SlideListener> slideListeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean sliding;
    private float slideOffset;

    public ScalableCanvasView(Context context) {
        this(context, null);
    }

    public ScalableCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        // The first child is the shade behind the page that a slide uncovers; the page's content
        // comes after it, as the second child, where the page's dialogs attach.
        addView(new View(context), new LayoutParams(0, 0));
    }

    public void setCanvasScaleX(float scaleX) {
        canvasScaleX = scaleX;
        invalidate();
    }

    public void setCanvasScaleY(float scaleY) {
        canvasScaleY = scaleY;
        invalidate();
    }

    public void setCanvasTranslationX(float translationX) {
        canvasTranslationX = translationX;
        invalidate();
    }

    public void setCanvasTranslationY(float translationY) {
        canvasTranslationY = translationY;
        invalidate();
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    public void addSlideListener(SlideListener listener) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener);
        }
    }

    public void removeSlideListener(SlideListener listener) {
        slideListeners.remove(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(canvasTranslationX + slideOffset, canvasTranslationY);
        canvas.scale(canvasScaleX, canvasScaleY, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    startSliding();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!sliding && ev.getX() - downX > touchSlop) {
                    startSliding();
                }
                if (sliding) {
                    moveTo(Math.max(0f, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    boolean out = getWidth() > 0 && slideOffset > getWidth() / 3f;
                    moveTo(out ? getWidth() : 0f);
                    sliding = false;
                    for (SlideListener listener : listeners()) {
                        listener.onSlideStateChanged(this, false);
                        listener.onSlideSettled(this, !out);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startSliding() {
        if (sliding) {
            return;
        }
        sliding = true;
        for (SlideListener listener : listeners()) {
            listener.onSlideStateChanged(this, true);
        }
    }

    private void moveTo(float offset) {
        slideOffset = offset;
        invalidate();
        float progress = getWidth() > 0 ? Math.min(1f, offset / getWidth()) : 0f;
        for (SlideListener listener : listeners()) {
            listener.onSlide(this, progress);
        }
    }

    private List<SlideListener> listeners() {
        List<SlideListener> all = new ArrayList<>();
        if (slideListener != null) {
            all.add(slideListener);
        }
        all.addAll(slideListeners);
        return all;
    }
}
