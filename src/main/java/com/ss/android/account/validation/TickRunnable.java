/*
 * Passes the helper's current remainder to its listener on the main thread, and does nothing when
 * the listener is null.
 */
package com.ss.android.account.validation;

class TickRunnable implements Runnable {
    final CountdownHelper helper;

    TickRunnable(CountdownHelper countDownHelper) {
        this.helper = countDownHelper;
    }

    public void run() {
        if (helper.listener != null) {
            this.helper.listener.onTick(this.helper.remainder);
        }

    }
}
