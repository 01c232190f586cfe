/*
 * ViewDragHelper callback that lets the user swipe the notify view's content sideways without
 * clamping. It fades the view as it moves. On release it either slides the content off and starts
 * hiding, or snaps it back and restarts the hide timer.
 */
package com.ss.android.newmedia.message;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class NotifySwipeCallback extends ViewDragHelper.Callback {

    final NotifyView owner;
    NotifySwipeCallback(NotifyView owner) {
        this.owner = owner;
    }
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == owner.contentView;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        //noinspection SuspiciousNameCombination
        return child.getWidth();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return left;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // Dismisses on a fling faster than a fifth of the maximum fling velocity, or on a release
        // at least 20% of the width away. For example, with a width of 1000, a slow release at
        // left -250 slides the content to -1000.
        if (Math.abs(xvel) > owner.viewConfig.getScaledMaximumFlingVelocity() / 5
                || Math.abs(releasedChild.getLeft()) >= owner.getWidth() * 0.2F  //释放时移动距离超过1/5
                ) {
            // For a fast fling, the direction comes from the sign of the velocity; otherwise it
            // comes from the side the view was released on.
            owner.dragHelper.smoothSlideViewTo(releasedChild, (Math.abs(xvel) > owner.viewConfig.getScaledMaximumFlingVelocity() / 5
                    ? xvel > 0 : releasedChild.getLeft() > 0) ? owner.getWidth() : -owner.getWidth(), 0);
            owner.hideWithSender(owner.sender);
            owner.handler.postDelayed(owner.removeRunnable, 300);
        } else {
            owner.dragHelper.smoothSlideViewTo(releasedChild, 0, 0);
            // 回弹后继续计时
            owner.handler.postDelayed(owner.hideRunnable, 2000);
        }
        owner.postInvalidate();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        //noinspection SuspiciousNameCombination
        owner.setAlpha(1f - (float) Math.abs(left) / owner.getWidth());
    }
}
