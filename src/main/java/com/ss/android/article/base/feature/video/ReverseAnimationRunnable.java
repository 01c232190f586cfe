/*
 * When run, reverses the owner's expand animator. FollowAnimationEndListener posts it to the main
 * handler.
 */
package com.ss.android.article.base.feature.video;

class ReverseAnimationRunnable implements Runnable
{
  @Override
  public void run() {
      owner.expandAnimator.reverse();
  }

  ReverseAnimationRunnable(FollowAnimationEndListener owner) {
      this.owner = owner;

  }
   FollowAnimationEndListener owner;

 }
