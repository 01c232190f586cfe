/*
 * Persists the parsed skin config through saveConfig once a download passes its checksum; a
 * failure changes nothing, so the stored version and times stay as they were.
 */
package com.ss.android.article.base.utils.skin;

import com.bytedance.common.utility.Logger;

class SkinDownloadCallback implements SkinDownloader.DownloadCallback {
    final SkinManager manager;

    SkinDownloadCallback(SkinManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        if (Logger.debug())
            Logger.d("SkinManager", "download success callback");
        manager.saveConfig();
    }

    @Override
    public void onFailure() {
    }
}
