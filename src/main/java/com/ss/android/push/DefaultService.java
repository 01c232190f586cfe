package com.ss.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Loaded in place of a push service whose classes failed to load (see ProcessClassLoader); it
 * stops itself as soon as it is started.
 */
public class DefaultService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
