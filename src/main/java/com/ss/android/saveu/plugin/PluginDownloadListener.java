package com.ss.android.saveu.plugin;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;

import java.io.File;

/**
 * Verifies a downloaded plugin against the md5 the config gave for it. A file that doesn't match
 * is deleted; one that matches stays in the download folder, where the plugin package manager
 * picks it up and installs it.
 */
class PluginDownloadListener implements DownloadListener {
    private static final String TAG = "PluginDownloadListener";

    private final PluginManager manager;
    private final String key;
    private final int version;
    private final String md5;

    PluginDownloadListener(PluginManager manager, String key, int version, String md5) {
        this.manager = manager;
        this.key = key;
        this.version = version;
        this.md5 = md5;
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "start downloading " + key + " " + version);
    }

    @Override
    public void onError(int errorCode, String msg) {
        Logger.d(TAG, "download of " + key + " failed: " + errorCode + " " + msg);
    }

    @Override
    public void onSuccess(File path) {
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(Md5Util.fileMd5(path))) {
            Logger.d(TAG, "md5 of " + key + " doesn't match, deleted");
            path.delete();
        }
    }
}
