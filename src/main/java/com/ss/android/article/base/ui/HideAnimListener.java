package com.ss.android.article.base.ui;

import android.view.animation.Animation;

/**
 * Ends the first half of a toggle: the faded-out image turns into the other state's image, which
 * then fades in (ToggleAnimationListener finishes the toggle when that ends).
 */
class HideAnimListener implements Animation.AnimationListener {

    final CheckableView view;

    HideAnimListener(CheckableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setImageResource(view.alternateDrawable);
        view.startAnimation(view.showAnimSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
