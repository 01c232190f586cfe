/*
 * Deferred task that, when run, starts the opening animation of the drawer held by the
 * AccountLoginActivity it was given.
 */
package com.ss.android.account.v2.view;

/**
 * Runnable that opens the drawer of AccountLoginActivity.
 */
class AccountLoginDialogRunnable implements Runnable {
    final AccountLoginActivity activity;

    AccountLoginDialogRunnable(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.drawer.animateOpen();
    }
}
