/*
 * Runnable that LoadDexActivity posts to the UI thread once its plugin is installed, to close the
 * loading dialog if it is showing.
 */
package com.ss.android.newmedia.activity;

class DismissDialogTask implements Runnable {
    final LoadDexActivity activity;

    DismissDialogTask(LoadDexActivity loadDexActivity) {
        this.activity = loadDexActivity;
    }

    @Override
    public void run() {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
                // Cleared so a later run finds nothing to dismiss; any error from a window that is
                // already gone is swallowed.
                activity.loadingDialog = null;
            }
        } catch (Throwable t) {
            //do nothing
        }
    }
}
