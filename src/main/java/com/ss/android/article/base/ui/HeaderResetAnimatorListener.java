/*
 * Listens to the header collapse animation. Gravity is set to bottom while the height shrinks, and
 * on end or cancel the header returns to its resting setup.
 */
package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListRecyclerView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

class HeaderResetAnimatorListener extends AnimatorListenerAdapter {
    final PullToRefreshHeaderAnimator owner;
    final PullToRefreshListRecyclerView listView;
    final LoadingLayout headerLayout;

    HeaderResetAnimatorListener(PullToRefreshHeaderAnimator owner, PullToRefreshListRecyclerView listView, LoadingLayout headerLayout) {
        this.owner = owner;
        this.listView = listView;
        this.headerLayout = headerLayout;
    }

    /**
     * Moves the list from the refresh-tips state to RESET, if it is still in it, then clears the
     * offset and restores centre gravity. Both cancel and end call this, so its steps must be safe
     * to repeat.
     */
    private void resetHeader() {
        if (listView.getState() == PullToRefreshBase.State.REFRESH_TIPS) {
            listView.setState(false, PullToRefreshBase.State.RESET, null, false);
        }
        headerLayout.setOffset(0);
        headerLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        headerLayout.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        resetHeader();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        resetHeader();
    }
}
