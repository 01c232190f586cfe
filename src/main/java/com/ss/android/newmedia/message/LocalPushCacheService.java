package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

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
     * The payload is {"data": [message, ...]}; a message may be an object or its JSON text.
     */
    void handlePayload(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONArray data = new JSONObject(payload).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                Object item = data.get(i);
                MessageHandler.onPushMessage(getApplicationContext(), 1, item.toString());
            }
        } catch (Exception e) {
            // a bad payload shows nothing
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
