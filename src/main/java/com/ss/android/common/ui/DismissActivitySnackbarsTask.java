/*
 * Runnable that lets dismissActivitySnackbars be reposted to the main thread, keeping the activity
 * whose snackbars it removes.
 */
package com.ss.android.common.ui;

import android.app.Activity;

final class DismissActivitySnackbarsTask implements Runnable {

    final Activity activity;

    DismissActivitySnackbarsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SnackbarHelper.dismissActivitySnackbars(activity);
    }
}
