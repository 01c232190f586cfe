/*
 * Releases the direction lock of the MotionRecyclerView's DragScrollHelper whenever a scroll
 * starts or ends, so the next move picks a direction afresh. The state argument is ignored, and
 * nothing happens while the view has no helper.
 */
package com.ss.android.common.ui;

import com.ss.android.common.ui.view.recyclerview.ScrollCallback;

class ScrollStateBridge implements ScrollCallback
{
    final MotionRecyclerView view;
    
    ScrollStateBridge(final MotionRecyclerView view) {
        this.view = view;
    }
    
    @Override
    public void onScrollEnded(final int state) {
        if (this.view.dragScrollHelper != null) {
            this.view.dragScrollHelper.toggleDirectionLock();
        }
    }
    
    @Override
    public void onScrollStarted(final int state) {
        if (this.view.dragScrollHelper != null) {
            this.view.dragScrollHelper.toggleDirectionLock();
        }
    }
}
