/*
 * Deferred show request that replays the immediate branch of BaseDialog.showAt, using the offsets
 * saved when the show was parked.
 */
package com.ss.android.common.dialog;

class ShowRunnable implements Runnable {
    final BaseDialog dialog;
    final int x;
    final int y;

    ShowRunnable(BaseDialog dialog, int x, int y) {
        this.dialog = dialog;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        dialog.prepareShow();
        dialog.windowBase.addToWindow(dialog.rootView, x, y, dialog.windowToken);
        dialog.sendShowMessage();
    }
}
