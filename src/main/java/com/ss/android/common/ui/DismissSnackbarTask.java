/*
 * Dismissal that SnackbarHelper posts after each show: it dismisses the last shown snackbar if it
 * is still reachable and shown or queued, then clears the weak reference.
 */
package com.ss.android.common.ui;

import android.support.design.widget.Snackbar;

final class DismissSnackbarTask implements Runnable {

    @Override
    public void run() {
        if (SnackbarHelper.snackbarRef != null) {
            final Snackbar snackbar = SnackbarHelper.snackbarRef.get();
            if (snackbar != null) {
                if (snackbar.isShownOrQueued()) {
                    snackbar.dismiss();
                }
                SnackbarHelper.snackbarRef.clear();
            }
        }
    }
}
