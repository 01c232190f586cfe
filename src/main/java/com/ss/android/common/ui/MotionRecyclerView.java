package com.ss.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

/**
 * The list of a detail page, which a drag can also move as a whole (the video above it grows
 * or shrinks): with a drag callback set, touches go to its {@link DragScrollHelper} first, and
 * the list scrolls only what the helper hands back.
 */
public class MotionRecyclerView extends ExtendRecyclerView {

    DragScrollHelper dragScrollHelper;

    private boolean scrollBridgeAdded;

    public MotionRecyclerView(Context context) {
        super(context);
    }

    public MotionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets what the drag moves; null for no drag.
     */
    public void setDragCallback(DragScrollHelper.NestedScrollCallback callback, OverScroller scroller) {
        if (callback == null) {
            dragScrollHelper = null;
            return;
        }
        dragScrollHelper = new DragScrollHelper(getContext(), this,
                scroller != null ? scroller : new OverScroller(getContext()), new RecyclerTouchBridge(this));
        dragScrollHelper.setCallback(callback);
        if (!scrollBridgeAdded) {
            scrollBridgeAdded = true;
            addScrollListener(new ScrollStateBridge(this));
        }
    }

    /**
     * Moves the drag to its end in the direction of the velocity (negative: toward the
     * collapsed end); false when there is nothing to move.
     */
    public boolean collapse(float velocity) {
        return dragScrollHelper != null && dragScrollHelper.fling(velocity);
    }

    public boolean expand(float velocity) {
        return dragScrollHelper != null && dragScrollHelper.fling(velocity);
    }

    /**
     * Hands a fling of the list over to the drag (positive: toward the expanded end).
     */
    public boolean handleFling(float velocity) {
        return dragScrollHelper != null && dragScrollHelper.fling(velocity);
    }

    /**
     * The user's finger is moving the list.
     */
    public boolean isDragging() {
        return getScrollState() == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragScrollHelper != null) {
            return dragScrollHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The list's own handling of a touch that the drag hands back.
     */
    boolean listTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragScrollHelper != null) {
            dragScrollHelper.computeScroll();
        }
    }
}
