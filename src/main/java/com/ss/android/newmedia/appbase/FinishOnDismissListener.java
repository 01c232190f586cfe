/*
 * Dialog callbacks that act only on dismissal, finishing the host activity when the fragment is
 * set to finish when done, its history has not been updated, and the activity is not already
 * finishing.
 */
package com.ss.android.newmedia.appbase;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnDismissListener extends DialogCallbacks.NoOpDialogCallbacks {

    final BrowserFragment outer;
    final Activity activity;

    FinishOnDismissListener(BrowserFragment outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (outer.finishOnDone && !outer.historyUpdated && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
