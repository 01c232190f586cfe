/*
 * Animates the pull-to-refresh header of a list. expandHeader slides the header by the notify view
 * height, collapseHeader shrinks a header in the REFRESH_TIPS state to zero height, and
 * resetHeader removes the height at once without animating. A single animator is held in
 * currentAnimator. collapseHeader, expandHeader and cancel always cancel it first, and resetHeader
 * does so once it passes its checks. The listener objects write each frame into the LoadingLayout
 * and report height changes through the ListRefreshCallback.
 */
package com.ss.android.article.base.ui;

import android.animation.ValueAnimator;
import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ListRefreshCallback;

public class PullToRefreshHeaderAnimator
{
    private final Context context;
    private final int notifyViewHeight;
    /**
     * Read by HeaderHeightUpdateListener on each collapse frame; a null value is allowed and
     * skipped there.
     */
    final ListRefreshCallback listener;
    private ValueAnimator currentAnimator;

    public PullToRefreshHeaderAnimator(Context context, ListRefreshCallback listener)
    {
        this.context = context;
        this.notifyViewHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.notify_view_height);
        this.listener = listener;
    }

    public void collapseHeader(PullToRefreshListRecyclerView pullToRefreshRecyclerView)
    {
        cancelAnimation();
        // The running animation is cancelled even when there is nothing to collapse.
        if (pullToRefreshRecyclerView == null)
            return;
        if (pullToRefreshRecyclerView.getHeaderLayout() != null)
        {
            // Only a header in the refresh-tips state is collapsed; any other state leaves it
            // alone.
            if (pullToRefreshRecyclerView.getState() != PullToRefreshBase.State.REFRESH_TIPS)
                return;
            LoadingLayout headerLayout = pullToRefreshRecyclerView.getHeaderLayout();
            int realHeight = headerLayout.getRealHeight();
            // A zero height means nothing is shown, so no animator starts. Example: a real height
            // of 120 animates 120 to 0 over 300 ms.
            if (realHeight > 0)
            {
                ValueAnimator animator = ValueAnimator.ofInt(new int[] { realHeight, 0 });
                animator.addUpdateListener(new HeaderHeightUpdateListener(this, headerLayout));
                animator.addListener(new HeaderResetAnimatorListener(this, pullToRefreshRecyclerView, headerLayout));
                animator.setDuration(300L).start();
                this.currentAnimator = animator;
                return;
            }
        }
    }

    public void expandHeader(PullToRefreshListRecyclerView pullToRefreshRecyclerView)
    {
        cancelAnimation();
        if (pullToRefreshRecyclerView == null)
            return;
        if (pullToRefreshRecyclerView.getHeaderLayout() != null)
        {
            LoadingLayout headerLayout = pullToRefreshRecyclerView.getHeaderLayout();
            // Example: a notify_view_height of 40 px runs the offset from 0 to -40 over 400 ms.
            ValueAnimator animator = ValueAnimator.ofInt(new int[] { 0, -this.notifyViewHeight });
            animator.addUpdateListener(new HeaderOffsetUpdateListener(this, headerLayout));
            animator.addListener(new HeaderGravityAnimatorListener(this, headerLayout));
            animator.setDuration(400L).start();
            this.currentAnimator = animator;
        }
    }

    public boolean isHeaderHidden(PullToRefreshListRecyclerView pullToRefreshRecyclerView)
    {
        return getHeaderHeight(pullToRefreshRecyclerView) == 0;
    }

    private int getHeaderHeight(PullToRefreshListRecyclerView pullToRefreshRecyclerView)
    {
        if ((pullToRefreshRecyclerView != null) && (pullToRefreshRecyclerView.getHeaderLayout() != null))
            return pullToRefreshRecyclerView.getHeaderLayout().getRealHeight();
        return 0;
    }

    public void resetHeader(PullToRefreshListRecyclerView pullRecyclerView)
    {
        if (pullRecyclerView == null)
            return;
        int heigth = getHeaderHeight(pullRecyclerView);
        // Skips a header that is already hidden and one that is manually refreshing, so a refresh
        // the user started keeps its header.
        if ((heigth <= 0) || (pullRecyclerView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING))
            return;
        if (pullRecyclerView.getState() == PullToRefreshBase.State.REFRESH_TIPS)
            pullRecyclerView.setState(false, PullToRefreshBase.State.RESET, null, false);
        // Cancelled after the state change. A running collapse's cancel callback then finds RESET
        // already set, so it only clears the offset and gravity before the height is removed.
        cancelAnimation();
        // Example: a 120 px header passes -120 here, the full height.
        pullRecyclerView.offsetHeaderHeight(-heigth);
    }

    public void cancel()
    {
        cancelAnimation();
    }

    private void cancelAnimation()
    {
        if (this.currentAnimator != null)
        {
            // Cancels before removing listeners because cancel calls onAnimationCancel and
            // onAnimationEnd. This lets HeaderResetAnimatorListener still reset the header;
            // removing the listeners first would skip that reset.
            this.currentAnimator.cancel();
            this.currentAnimator.removeAllUpdateListeners();
            this.currentAnimator.removeAllListeners();
            this.currentAnimator = null;
        }
    }
}
