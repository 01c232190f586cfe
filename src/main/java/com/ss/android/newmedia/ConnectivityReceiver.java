/*
 * A broadcast receiver whose onReceive ignores every intent, so registering it triggers no action.
 */
package com.ss.android.newmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intentionally does nothing.
	}

}
