/*
 * Frame layout that offers touch events to a DragScrollHelper before normal dispatch, so a drag
 * gesture can be taken by the helper. setupDrag creates the helper once, bound to this layout, a
 * scroller and a MotionEventForwarder that calls back into superDispatchTouchEvent, then sets its
 * callback; computeScroll advances the helper on each scroll frame. Drag handling is skipped while
 * drag is disabled or after a child asked the parent not to intercept.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.ui.DragScrollHelper;

/**
 * Intercepts MotionEvents to support dragging.
 */
public class MotionFrameLayout extends FrameLayout {

    /**
     * Null until the first setupDrag call, so until then every touch dispatches normally.
     */
    private DragScrollHelper dragHelper;
    /**
     * Mirrors the latest disallow-intercept request from a child; each ACTION_DOWN resets it so a
     * new gesture is offered to the helper again.
     */
    private boolean interceptingTouch;
    private boolean dragDisabled;

    public MotionFrameLayout(Context context) {
        super(context);
    }

    public MotionFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MotionFrameLayout(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
            interceptingTouch = false;
        }
        // When the helper consumes an event, children never see it.
        if (!interceptingTouch && !dragDisabled && dragHelper != null && dragHelper.onTouchEvent(ev)) {
            handled = true;
        } else {
            // Exceptions thrown during child dispatch are logged and the event reported as
            // unhandled instead of propagating.
            try {
                handled = super.dispatchTouchEvent(ev);
            } catch (Throwable t) {
                Logger.throwException(t);
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper != null) {
            dragHelper.computeScroll();
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        interceptingTouch = disallowIntercept;
    }

    public void setupDrag(DragScrollHelper.NestedScrollCallback callback, OverScroller mAdScroller) {
        // Later calls reuse the existing helper with its first scroller; only the callback is
        // replaced.
        if (dragHelper == null) {
            dragHelper = new DragScrollHelper(getContext(), this, mAdScroller, new MotionEventForwarder(this));
        }
        dragHelper.setCallback(callback);
    }

    public void setDisableDrag(boolean disable) {
        dragDisabled = disable;
    }

    // Lets the forwarder hand events to the default dispatch, bypassing the drag helper.
    boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
