/*
 * Main-looper Handler that, for any message, asks its DelayedTask to run the pending task once.
 */
package com.ss.android.newmedia.appbase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DelayedTaskHandler extends Handler {

    final DelayedTask owner;

    DelayedTaskHandler(DelayedTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        owner.flush();
    }
}
