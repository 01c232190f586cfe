package com.ss.android.offline.download;

import com.bytedance.article.common.api.NetworkChangeListener;
import com.bytedance.common.utility.NetworkUtils;

/**
 * Stops the downloads when the network goes away or turns to mobile data (unless the user has
 * allowed that), and takes the stopped ones up again on wifi.
 */
class OfflineNetworkReceiver implements NetworkChangeListener {

    @Override
    public void onNetworkChanged(NetworkUtils.NetworkType type) {
        final DownloadManager manager = DownloadManager.getInstance();
        if (type == NetworkUtils.NetworkType.WIFI) {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    manager.restartAllTasks();
                }
            });
        } else if (type == NetworkUtils.NetworkType.NONE || !DownloadManager.mobileConfirmed) {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    manager.pauseAllTasks();
                }
            });
        }
    }
}
