/*
 * Receives broadcasts but ignores them, because onReceive has an empty body and so drops every
 * intent.
 */
package com.ss.android.newmedia.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
