/*
 * Loader callback that makes sure an alert's image is on disk before the alert is shown.
 * doInBackground checks the manager's image cache and downloads into it when needed, and
 * onPostExecute copies the ready flag onto the matching queued alert.
 */
package com.ss.android.newmedia.feedback;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.newmedia.util.AdUtils;

class AlertImageLoader implements AsyncLoader.Callback<String, FeedbackDialogBuilder, Void, Void, FeedbackDialogBuilder> {
    final FeedbackAlertManager manager;

    AlertImageLoader(FeedbackAlertManager manager) {
        this.manager = manager;
    }

    @Override
    public FeedbackDialogBuilder doInBackground(String key, FeedbackDialogBuilder alert, Void extra) {
        if (alert == null) {
            return null;
        }
        String url = alert.getImageUrl();
        // The MD5 of the URL is both the cache key and the file name the download is saved under,
        // so a later isCached check finds the same file.
        String imageDirEncode = Md5Util.md5Text(url);
        boolean result = this.manager.dialogManager.isCached(imageDirEncode);
        if (result) {
            alert.setImageReady(true);
        } else {
            alert.setImageReady(false);
            try {
                result = AdUtils.downloadImage(this.manager.context, -1, url, null, this.manager.dialogManager.getHashedDirectory(imageDirEncode), null, imageDirEncode, null, null, this.manager.networkHelper);
            } catch (Throwable t) {
                Logger.d("AlertManager", "download alert image error:" + t);
            }
            alert.setImageReady(result);
        }
        return alert;
    }

    @Override
    public void onPostExecute(String key, FeedbackDialogBuilder data, Void extra, Void tag, FeedbackDialogBuilder result) {
        if (data != null) {
            // Matches by id because the queue may have been replaced since the load started; the
            // flag goes only to the first alert with that id.
            for (FeedbackDialogBuilder alert : this.manager.alerts) {
                if (alert != null && alert.getId() == result.getId()) {
                    alert.setImageReady(result.isImageReady());
                    break;
                }
            }
        }
    }
}
