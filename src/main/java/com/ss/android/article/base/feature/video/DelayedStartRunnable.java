/*
 * When run, starts the fade animator held by the follow-animation listener chain.
 * FollowDelayAnimatorListener posts it 500 ms after the reversed expand ends.
 */
package com.ss.android.article.base.feature.video;

class DelayedStartRunnable implements Runnable
{
    @Override
    public void run()
    {
        owner.owner.fadeAnimator.start();
    }

   DelayedStartRunnable(FollowDelayAnimatorListener owner) {
        this.owner = owner;

    }
     FollowDelayAnimatorListener owner;
}
