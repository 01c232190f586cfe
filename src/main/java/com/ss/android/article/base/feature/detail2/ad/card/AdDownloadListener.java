package com.ss.android.article.base.feature.detail2.ad.card;

import com.ss.android.download.DownloadInfo;

/**
* Receives progress and status updates of an ad's app download.
*/

public interface AdDownloadListener {
    /**
     * May be called off the UI thread. Implementations here post to the view before touching
     * widgets.
     */
    void onProgressChanged(DownloadInfo info, int status, final long totalBytes, final long downloadedBytes);
    /**
     * AdVideoCardView updates widgets directly in this callback, so it expects to be called on the
     * UI thread.
     */
    void onStatusChanged(DownloadInfo info);
}
