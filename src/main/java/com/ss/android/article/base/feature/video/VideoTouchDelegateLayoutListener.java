/*
 * Once the back button has been laid out with a nonzero size, enlarges its touch area and installs
 * that area on its parent view.
 */
package com.ss.android.article.base.feature.video;

import android.graphics.Rect;
import com.ss.android.common.util.ViewUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ss.android.common.ui.view.ExpandedTouchDelegate;

/**
 * ExpandedTouchDelegate layout listener: once laid out, widens the back button's touch area to the right.
 */
class VideoTouchDelegateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MediaViewLayout controller;

    VideoTouchDelegateLayoutListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes that leave the button with zero width or height are skipped, and the
        // listener stays registered until a pass gives a real size.
        if (controller.backBtn.getHeight() > 0 && controller.backBtn.getWidth() > 0) {

            final ViewTreeObserver observer = controller.backBtn.getViewTreeObserver();
            // Removed at once, so the delegate is installed only one time.
            observer.removeGlobalOnLayoutListener(this);
            final Rect bounds = new Rect();
            controller.backBtn.getHitRect(bounds);
            // The hit rect is in the parent's coordinates and grows only on the right, by 80 dp;
            // the other edges are unchanged.
            bounds.right += ViewUtils.dpToPx(80.0f);
            final ExpandedTouchDelegate touchDelegate =
                    new ExpandedTouchDelegate(bounds, controller.backBtn);
            // A parent that is not a View gets no delegate, and the touch area stays the button's
            // own.
            if (View.class.isInstance(controller.backBtn.getParent())) {
                ((View) controller.backBtn.getParent()).setTouchDelegate(touchDelegate);
            }
        }
    }
}
