package com.ss.android.common.ui;

import android.view.View;

/**
 * Starts a reveal once its view is laid out, and then stops listening.
 */
final class RevealLayoutChangeListener implements View.OnLayoutChangeListener {

    private final View view;

    private final CircularRevealRunnable reveal;

    RevealLayoutChangeListener(View view, CircularRevealRunnable reveal) {
        this.view = view;
        this.reveal = reveal;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        reveal.run();
    }
}
