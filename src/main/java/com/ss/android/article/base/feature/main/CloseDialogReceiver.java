package com.ss.android.article.base.feature.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.common.event.EventLogger;

/**
 * Logs leaving the app by the home key, as the back key's exit is logged.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final MainBackPressHandler owner;

    CloseDialogReceiver(MainBackPressHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason")) && owner.activity != null) {
            EventLogger.logEvent(owner.activity, "app_exit", "home_key");
        }
    }
}
