/*
 * Saves one video cover image into the manager's cover directory under the given name;
 * DownloadManager.downloadCover starts it. If the URL is in the image cache, the cached file is
 * copied; otherwise the image is downloaded.
 */
package com.ss.android.offline.download;

import android.net.Uri;

import com.bytedance.article.common.api.NetworkUtils2;
import com.alvabex.storage.file.FileUtils;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.image.ImageUtils;

import java.io.File;

class CoverDownloadThread extends DetailEventUtils {
    final DownloadManager manager;
    final String url;
    final String coverName;

    CoverDownloadThread(DownloadManager manager, String tag, String url, String coverName) {
        super(tag);
        this.manager = manager;
        this.url = url;
        this.coverName = coverName;
    }

    @Override
    public void run() {
        try {
            // A URL reported as cached can still come back without a file, so a null file falls
            // back to the network download.
            if (ImageUtils.isInImageCache(Uri.parse(this.url))) {
                File srcFile = ImageUtils.getCachedFile(Uri.parse(this.url));
                if (srcFile != null) {
                    FileUtils.copyFile(srcFile.getAbsolutePath(), DownloadManager.getInstance().coverDir + this.coverName);
                    return;
                }
                NetworkUtils2.downloadFile(3145728, this.url, DownloadManager.getInstance().coverDir, null, this.coverName, null, null, null, null, null, null);
                return;
            }
            NetworkUtils2.downloadFile(3145728, this.url, DownloadManager.getInstance().coverDir, null, this.coverName, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
