/*
 * Called when the reversed expand animation ends. It schedules a DelayedStartRunnable on the main
 * handler 500 ms later, which starts the fade animator of the owning FollowAnimationEndListener.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ss.android.common.app.AppContext;

class FollowDelayAnimatorListener extends AnimatorListenerAdapter
{
    @Override
    public void onAnimationEnd(Animator animation)
    {
        AppContext.getMainHandler().postDelayed(new DelayedStartRunnable(this), 500L);
    }

    FollowDelayAnimatorListener(FollowAnimationEndListener owner) {
        this.owner = owner;

    }
    FollowAnimationEndListener owner;
}
