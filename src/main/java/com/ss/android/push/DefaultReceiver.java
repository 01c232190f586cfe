package com.ss.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loaded in place of a push receiver whose classes failed to load (see ProcessClassLoader); it
 * takes the broadcast and does nothing.
 */
public class DefaultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
