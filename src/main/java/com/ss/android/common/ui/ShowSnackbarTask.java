/*
 * Runnable that carries a snackbar request's target view, string resource, text and duration, so
 * showSnackbarWithView can re-run showSnackbar on the main thread.
 */
package com.ss.android.common.ui;

import android.view.View;

final class ShowSnackbarTask implements Runnable {
    final int textResId;
    final CharSequence text;
    final int duration;
    final View view;

    ShowSnackbarTask(View view, int textResId, CharSequence text, int duration) {
        this.view = view;
        this.textResId = textResId;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        SnackbarHelper.showSnackbar(view, textResId, text, duration);
    }
}
