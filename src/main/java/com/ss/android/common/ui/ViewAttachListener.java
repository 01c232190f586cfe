/*
 * When the DragScrollHelper's view leaves its window, this recycles the velocity tracker and
 * clears the field so that onTouchEvent obtains a fresh one, and it aborts any fling; attaching
 * does nothing.
 */
package com.ss.android.common.ui;

import android.view.View;

class ViewAttachListener implements View.OnAttachStateChangeListener
{
    final DragScrollHelper helper;
    
    ViewAttachListener(final DragScrollHelper helper) {
        this.helper = helper;
    }
    
    public void onViewAttachedToWindow(final View view) {
    }
    
    public void onViewDetachedFromWindow(final View view) {
        if (this.helper.velocityTracker != null) {
            this.helper.velocityTracker.recycle();
            this.helper.velocityTracker = null;
        }
        if (this.helper.scroller != null) {
            this.helper.scroller.abortAnimation();
        }
    }
}
