package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Fetches the local pushes the server holds for this device (LocalPushCacheThread), keeps the
 * device and Wi-Fi awake meanwhile, and hands each message of the payload to MessageHandler.
 */
public class LocalPushCacheService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock wakeLock = null;
        WifiManager.WifiLock wifiLock = null;
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:local_push");
                wakeLock.acquire(60 * 1000L);
            }
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                wifiLock = wm.createWifiLock("local_push");
                wifiLock.acquire();
            }
        } catch (Throwable t) {
            // the fetch goes on without the locks
        }
        new LocalPushCacheThread(this, startId, wakeLock, wifiLock).start();
        return START_NOT_STICKY;
    }

    /**
     * The payload is the server's push config (PushConfig): its rules are shown as pushes and its
     * 3g pushes kept for a mobile network; a disabled config, or an answer that is not success,
     * shows nothing.
     */
    void handlePayload(String payload) {
        PushConfig config = PushConfig.parse(payload);
        if (config == null) {
            return;
        }
        if (config.hasPushRules()) {
            for (MessageInfo rule : config.pushRules) {
                MessageHandler.onPushMessage(getApplicationContext(), 1, rule.rawJson);
            }
        }
        if (config.hasThreeGPushes()) {
            PushSettings.getInstance().saveCachedMessages(config.threeGPushes);
        }
    }

    void finishCache(int startId, PowerManager.WakeLock wakeLock, WifiManager.WifiLock wifiLock) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
