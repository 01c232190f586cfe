/*
 * Performs a delayed ArrowTipsView hide, also detaching the view when autoDismiss is true.
 */
package com.ss.android.article.base.ui;

class DelayedHideRunnable implements Runnable {

    final ArrowTipsView view;

    DelayedHideRunnable(ArrowTipsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hide(view.autoDismiss);
    }
}
