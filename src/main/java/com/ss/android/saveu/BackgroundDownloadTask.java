package com.ss.android.saveu;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

/**
 * Downloads a plugin file into the plugin download folder through the host's HTTP client; the
 * client checks the file against md5 and keeps it only when it matches.
 */
class BackgroundDownloadTask implements Runnable {
    private static final int MAX_SIZE = 20 * 1024 * 1024;

    private final String url;
    private final String md5;

    BackgroundDownloadTask(Context context, String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = Uri.parse(url).getLastPathSegment();
        try {
            boolean ok = HttpClientProxy.getInstance().downloadFile(MAX_SIZE, url, PluginFiles.getDownloadDir(), md5,
                    fileName, null, null, null, null, null, null);
            Logger.d(PluginFiles.TAG, "background download of " + fileName + (ok ? " done" : " failed"));
        } catch (Exception e) {
            Logger.e(PluginFiles.TAG, "background download failed", e);
        }
    }
}
