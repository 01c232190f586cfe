/*
 * Detaches the notify view from the window manager of its application context; any failure is
 * printed and ignored.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.view.WindowManager;

class RemoveNotifyRunnable implements Runnable {
    final NotifyView owner;
    RemoveNotifyRunnable(NotifyView owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        try {
            final WindowManager wm = (WindowManager) owner.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(owner);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
