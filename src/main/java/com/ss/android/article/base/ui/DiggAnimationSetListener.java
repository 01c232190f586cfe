package com.ss.android.article.base.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.view.animation.Animation;

/**
 * Ends the digg animation: once the view has scaled up and faded out it is hidden again, as
 * createIn hid it before the pop-in.
 */
class DiggAnimationSetListener implements Animation.AnimationListener {

    final DiggAnimationView diggView;

    DiggAnimationSetListener(DiggAnimationView diggView) {
        this.diggView = diggView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        diggView.setVisibility(diggView.getParent() instanceof LinearLayout ? View.GONE : View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
