package com.ss.android.article.base.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ss.android.article.base.ui.overscroll.adapter.RecyclerViewDecorAdapter;

/**
 * Lets a scrolling view be dragged past either end of its content and bounces it back on release.
 * While it is dragged, the view moves by the finger's way divided by a drag ratio (the forward one
 * while pulled further out, the backward one on the way back); the listeners get each state change
 * and each new offset.
 */
public abstract class OverScrollDecor implements View.OnTouchListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG_START_SIDE = 1;
    public static final int STATE_DRAG_END_SIDE = 2;
    public static final int STATE_BOUNCE_BACK = 3;

    private static final int BOUNCE_BACK_DURATION = 200;

    protected final RecyclerViewDecorAdapter adapter;
    private final float touchDragRatioFwd;
    private final float touchDragRatioBck;
    private final float decelerateFactor;

    private int state = STATE_IDLE;
    private float lastPosition = Float.NaN;
    private ValueAnimator bounceAnimator;
    private OverScrollStateListener stateListener;
    private OverScrollUpdateListener updateListener;

    protected OverScrollDecor(RecyclerViewDecorAdapter adapter, float touchDragRatioFwd,
            float touchDragRatioBck, float decelerateFactor) {
        this.adapter = adapter;
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        this.decelerateFactor = decelerateFactor;
        View view = adapter.getView();
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    /** The finger's position along the scrolling direction. */
    protected abstract float getTouchPosition(MotionEvent event);

    protected abstract float getOffset(View view);

    protected abstract void setOffset(View view, float offset);

    public void setStateListener(OverScrollStateListener listener) {
        stateListener = listener;
    }

    public void setUpdateListener(OverScrollUpdateListener listener) {
        updateListener = listener;
    }

    public int getCurrentState() {
        return state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float position = getTouchPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPosition = position;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastPosition)) {
                    lastPosition = position;
                    return false;
                }
                float delta = position - lastPosition;
                lastPosition = position;
                if (state == STATE_IDLE || state == STATE_BOUNCE_BACK) {
                    if (delta > 0 && adapter.isInAbsoluteStart()) {
                        startDrag(STATE_DRAG_START_SIDE);
                    } else if (delta < 0 && adapter.isInAbsoluteEnd()) {
                        startDrag(STATE_DRAG_END_SIDE);
                    } else {
                        return false;
                    }
                }
                return drag(delta);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPosition = Float.NaN;
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void startDrag(int dragState) {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        setState(dragState);
    }

    private boolean drag(float delta) {
        View view = adapter.getView();
        float offset = getOffset(view);
        boolean outward = (state == STATE_DRAG_START_SIDE) == (delta > 0);
        float newOffset = offset + delta / (outward ? touchDragRatioFwd : touchDragRatioBck);
        // Back past the edge: the view scrolls its content again.
        if ((state == STATE_DRAG_START_SIDE && newOffset <= 0)
                || (state == STATE_DRAG_END_SIDE && newOffset >= 0)) {
            applyOffset(view, 0);
            setState(STATE_IDLE);
            return false;
        }
        applyOffset(view, newOffset);
        return true;
    }

    private void bounceBack() {
        setState(STATE_BOUNCE_BACK);
        final View view = adapter.getView();
        bounceAnimator = ValueAnimator.ofFloat(getOffset(view), 0);
        bounceAnimator.setDuration(BOUNCE_BACK_DURATION);
        bounceAnimator.setInterpolator(new DecelerateInterpolator(Math.abs(decelerateFactor)));
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset(view, (Float) animation.getAnimatedValue());
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bounceAnimator == animation) {
                    bounceAnimator = null;
                    setState(STATE_IDLE);
                }
            }
        });
        bounceAnimator.start();
    }

    private void applyOffset(View view, float offset) {
        setOffset(view, offset);
        if (updateListener != null) {
            updateListener.onOverScrollUpdate(this, state, offset);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (stateListener != null && oldState != newState) {
            stateListener.onOverScrollStateChange(this, oldState, newState);
        }
    }
}
