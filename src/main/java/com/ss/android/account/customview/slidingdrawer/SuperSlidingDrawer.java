package com.ss.android.account.customview.slidingdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A sheet that slides up from the bottom of the screen over the page behind it. Its children slide
 * together; closing slides them down off the screen and then tells the close listener.
 */
public class SuperSlidingDrawer extends FrameLayout {

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScrolling(int offsetX, float offsetY);

        void onScrollEnded();
    }

    private static final long ANIMATION_DURATION = 300L;

    private int collapsedOffset;
    private boolean closedOnTouchOutside;
    private boolean opened;
    private ValueAnimator animator;
    private OnDrawerCloseListener closeListener;
    private OnDrawerScrollListener scrollListener;

    public SuperSlidingDrawer(Context context) {
        super(context);
    }

    public SuperSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperSlidingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * How far below the top of this view the open sheet starts.
     */
    public void setCollapsedOffset(int collapsedOffset) {
        this.collapsedOffset = collapsedOffset;
        if (opened) {
            setSheetOffset(collapsedOffset);
        }
    }

    public void setClosedOnTouchOutside(boolean closedOnTouchOutside) {
        this.closedOnTouchOutside = closedOnTouchOutside;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        this.scrollListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void animateOpen() {
        opened = true;
        slideTo(getHeight() > 0 ? getHeight() : 0, collapsedOffset, false);
    }

    public void animateClose() {
        if (!opened) {
            return;
        }
        opened = false;
        slideTo(getSheetOffset(), getHeight(), true);
    }

    private void slideTo(float from, float to, final boolean closing) {
        if (animator != null) {
            animator.cancel();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                setSheetOffset(offset);
                if (scrollListener != null) {
                    scrollListener.onScrolling(0, offset);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (scrollListener != null) {
                    scrollListener.onScrollEnded();
                }
                if (closing && !cancelled && closeListener != null) {
                    closeListener.onDrawerClosed();
                }
            }
        });
        animator.start();
    }

    private float getSheetOffset() {
        return getChildCount() > 0 ? getChildAt(0).getTranslationY() : 0;
    }

    private void setSheetOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch above the sheet lands on this view itself, so it is a touch outside the sheet.
        if (closedOnTouchOutside && opened && event.getAction() == MotionEvent.ACTION_UP
                && event.getY() < getSheetOffset()) {
            animateClose();
            return true;
        }
        return closedOnTouchOutside || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (animator == null) {
            setSheetOffset(opened ? collapsedOffset : getHeight());
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setTranslationY(opened ? collapsedOffset : getHeight());
    }
}
