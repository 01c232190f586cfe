/*
 * Wraps a click listener so that a CheckableView ignores clicks while it is locked and otherwise
 * starts its hide animation before passing the click on.
 */
package com.ss.android.article.base.ui;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final CheckableView view;
    final View.OnClickListener listener;

    ToggleClickListener(CheckableView view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // don't toggle if animating.
        if (view.isLocked())
            return;

        view.startHideAnimation();
        // The wrapped listener runs before ToggleAnimationListener flips the selected state at the
        // end of the animation, so it still sees the old state.
        listener.onClick(v);
    }
}
