/*
 * Background thread launched by BaseImageManager.scheduleClearCache. It waits ten seconds, then
 * runs clearExpiredFiles with the owner's imageCacheDays for internal hashed images and
 * tmpCacheDays for external ones, and logs how long the clearing took.
 */
package com.ss.android.common.ui;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.image.ImageStorageManager;

class ClearCacheTask extends NamedThread
{
    final BaseImageManager owner;
    
    ClearCacheTask(final BaseImageManager owner, final String name) {
        super(name);
        this.owner = owner;
    }
    
    public void run() {
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(10);
        Logger.i("BaseImageManager", "start clearing cache");
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // The start time is taken again after the sleep, so the logged duration leaves out the
            // wait; if the sleep is interrupted, the clearing is skipped.
            Thread.sleep(10000L);
            currentTimeMillis = System.currentTimeMillis();
            this.owner.clearExpiredFiles(this.owner.imageCacheDays, this.owner.tmpCacheDays);
        }
        catch (Exception ex) {
            Logger.w("BaseImageManager", "clear cache exception " + ex);
        }
        Logger.i("BaseImageManager", "finish clearing cache, time: " + (System.currentTimeMillis() - currentTimeMillis) + "");
        try {
            ImageStorageManager.getInstance().getCacheCount();
        }
        catch (Exception ignored) {}
    }
}
