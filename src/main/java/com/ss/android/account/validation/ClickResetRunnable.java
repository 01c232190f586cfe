/*
 * Reopens the click gate that every ThrottledClickListener shares.
 */
package com.ss.android.account.validation;

final class ClickResetRunnable implements Runnable {
    @Override
    public void run() {
        ThrottledClickListener.clickEnabled = true;
    }
}
