/*
 * Runnable that calls hide() on its NotifyView, so a handler can post or delay the hide.
 */
package com.ss.android.newmedia.message;

class HideNotifyRunnable implements Runnable {
    final NotifyView owner;

    HideNotifyRunnable(NotifyView owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.hide();
    }
}
