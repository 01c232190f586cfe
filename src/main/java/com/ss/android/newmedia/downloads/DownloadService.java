/*
 * A service with no work of its own; onBind returns null, so binding is refused.
 */
package com.ss.android.newmedia.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
