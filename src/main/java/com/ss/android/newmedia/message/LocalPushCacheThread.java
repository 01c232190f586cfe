/*
 * Background thread that asks the push settings for the local push payload and hands the result
 * back to the main looper through a LocalPushCacheRunnable. The start id, wake lock and Wi-Fi lock
 * are not used here; they are carried along so that step can pass them to finishCache.
 */
package com.ss.android.newmedia.message;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.bytedance.common.utility.Logger;

class LocalPushCacheThread extends Thread {
    final LocalPushCacheService service;
    final int startId;
    final PowerManager.WakeLock wakeLock;
    final WifiManager.WifiLock wifiLock;

    LocalPushCacheThread(LocalPushCacheService service, int startId, PowerManager.WakeLock wakeLock, WifiManager.WifiLock wifiLock) {
        this.service = service;
        this.startId = startId;
        this.wakeLock = wakeLock;
        this.wifiLock = wifiLock;
    }

    @Override
    public void run() {
        super.run();

        // json stays null if the request throws, and the null is still posted, so the main-thread
        // step runs on failure too.
        String json = null;
        try {
            Logger.d("LocalPushCacheService", "start get local push");
            json =  com.ss.android.pushmanager.PushSettings.getInstance().requestPayload(20480, MessageDepend.LOCAL_PUSH_PATH);
        } catch (Throwable t) {
            //noinspection CallToPrintStackTrace
            t.printStackTrace();
        }


        new Handler(Looper.getMainLooper()).post(new LocalPushCacheRunnable(this, json));
    }
}
