/*
 * Runnable that closes the LoadingDialog's progress dialog, and does nothing when there is no
 * dialog or it is not showing.
 */
package com.ss.android.media.video.widget;

class DismissDialogTask implements Runnable {
    final LoadingDialog owner;

    DismissDialogTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }
}
