/*
 * Drives the first stage of the digg animation. It shows the view when the scale-in starts, and
 * when the scale-in ends it starts the view's second-stage animation set.
 */
package com.ss.android.article.base.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * This class use to listener the DiggAnimation
 *
 */
class DiggAnimationListener implements Animation.AnimationListener
{
    final DiggAnimationView diggView;

    DiggAnimationListener(DiggAnimationView diggView)
    {
        this.diggView = diggView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        diggView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chains into the second stage; animationSet has its own listener, set in
        // DiggAnimationView.init.
        diggView.startAnimation(diggView.animationSet);
    }
}
