package com.bytedance.frameworks.plugin.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The host service a pending intent for a plugin service points at: it starts the original
 * intent, nested as "target_intent", and stops.
 */
public class RedirectService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent target = intent != null ? (Intent) intent.getParcelableExtra("target_intent") : null;
        if (target != null) {
            try {
                startService(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
