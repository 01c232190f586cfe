/*
 * Click listener that drops further clicks for 500 ms after one goes through. The gate is static,
 * so a click on any throttled listener blocks all of them until ClickResetRunnable, posted on the
 * clicked view, reopens it.
 */
package com.ss.android.account.validation;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    static boolean clickEnabled = true;

    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            v.postDelayed(resetRunnable, 500L);
            onThrottledClick(v);
        }
    }

    private static final Runnable resetRunnable = new ClickResetRunnable();

    public abstract void onThrottledClick(View v);
}
