/*
 * Holds a PushSettings and, when run (for example after being posted to a handler), starts its
 * push manager.
 */
package com.ss.android.newmedia.message;

class DelayedSyncTask implements Runnable {
    final PushSettings settings;

    DelayedSyncTask(PushSettings pushSettings) {
        this.settings = pushSettings;
    }

    @Override
    public void run() {
        this.settings.initPushManager();
    }
}
