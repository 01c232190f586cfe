package com.ss.android.article.base.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The root of the bottom dialogs: its children stack at the bottom as one sheet. Dragging the
 * sheet down past a third of its height, or tapping above it, slides it out and tells the
 * DrawerDismissedListener; a shorter drag slides it back.
 */
public class ResolverDrawerLayout extends ViewGroup {

    public interface DrawerDismissedListener {
        void onDismissed();
    }

    private final int touchSlop;
    private final ResolverTouchModeListener touchModeListener = new ResolverTouchModeListener(this);
    private DrawerDismissedListener dismissedListener;
    private ValueAnimator scroller;
    private int contentHeight;
    private float collapseOffset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean dismissed;

    public ResolverDrawerLayout(Context context) {
        this(context, null);
    }

    public ResolverDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResolverDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDismissedListener(DrawerDismissedListener listener) {
        dismissedListener = listener;
    }

    /** Whether the child's bottom lies below the layout's bottom edge. */
    public boolean isChildClipped(View child) {
        return child != null && child.getBottom() > getHeight();
    }

    /** Slides the sheet to the given offset below its open place; the full height dismisses it. */
    public void smoothScrollTo(int yOffset, float velocity) {
        if (scroller != null) {
            scroller.cancel();
        }
        final boolean dismiss = yOffset >= contentHeight && contentHeight > 0;
        scroller = ValueAnimator.ofFloat(collapseOffset, yOffset);
        scroller.setDuration(200);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCollapseOffset((Float) animation.getAnimatedValue());
                if (dismiss && animation.getAnimatedFraction() >= 1f) {
                    dispatchDismissed();
                }
            }
        });
        scroller.start();
    }

    private void setCollapseOffset(float offset) {
        collapseOffset = Math.max(0f, offset);
        requestLayout();
    }

    private void dispatchDismissed() {
        if (!dismissed && dismissedListener != null) {
            dismissed = true;
            dismissedListener.onDismissed();
        }
    }

    private boolean isAboveSheet(float y) {
        return y < getHeight() - contentHeight + collapseOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return isAboveSheet(downY);
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setCollapseOffset(collapseOffset + ev.getY() - lastY);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    smoothScrollTo(collapseOffset > contentHeight / 3f ? contentHeight : 0, 0f);
                } else if (isAboveSheet(downY) && isAboveSheet(ev.getY())) {
                    smoothScrollTo(contentHeight, 0f);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    smoothScrollTo(0, 0f);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnTouchModeChangeListener(touchModeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnTouchModeChangeListener(touchModeListener);
        if (scroller != null) {
            scroller.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        contentHeight = used;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = (b - t) - contentHeight + (int) collapseOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
