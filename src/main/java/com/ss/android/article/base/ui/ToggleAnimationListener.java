package com.ss.android.article.base.ui;

import android.view.animation.Animation;

/**
 * Toggle animation listener that flips the checked state after the animation is done.
 */
class ToggleAnimationListener implements Animation.AnimationListener {

    final CheckableView view;

    ToggleAnimationListener(CheckableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Clears the lock that startHideAnimation set and then flips the selected state, so clicks
     * blocked in ToggleClickListener are accepted again only once the flip is done.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.locked = false;
        view.selected = !view.selected;
        view.setSelected(view.selected);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
