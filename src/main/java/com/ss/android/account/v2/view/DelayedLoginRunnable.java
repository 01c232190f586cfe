/*
 * Posted with a delay by LoginSubmitClickListener; when it runs, it hides the soft keyboard for
 * the activity that listener holds.
 */
package com.ss.android.account.v2.view;

import com.ss.android.account.utils.KeyboardUtils;

class DelayedLoginRunnable implements Runnable {
    final LoginSubmitClickListener listener;

    DelayedLoginRunnable(LoginSubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        KeyboardUtils.hideKeyboard(listener.activity);
    }
}
