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
        return MotionRecyclerView.access$4400(this.view, motionEvent);
    }
}
