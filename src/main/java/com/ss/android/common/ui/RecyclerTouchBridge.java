/*
 * Links DragScrollHelper to MotionRecyclerView: every redirected event, including a synthetic DOWN
 * or CANCEL, goes to the view's listTouchEvent, and its result is returned.
 */
package com.ss.android.common.ui;

import android.view.MotionEvent;

class RecyclerTouchBridge implements DragScrollHelper.TouchInterceptor
{
    final MotionRecyclerView view;
    
    RecyclerTouchBridge(final MotionRecyclerView view) {
        this.view = view;
    }
    
    @Override
    public boolean onInterceptTouch(final MotionEvent motionEvent) {
        return this.view.listTouchEvent(motionEvent);
    }
}
