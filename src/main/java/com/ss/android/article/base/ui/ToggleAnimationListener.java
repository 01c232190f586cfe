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
     * Clears the animating flag and then flips the checked state, so clicks blocked in
     * ToggleClickListener are accepted again only once the flip is done.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        view.animating = false;
        view.checked = !view.checked;
        view.setSelected(view.checked);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
