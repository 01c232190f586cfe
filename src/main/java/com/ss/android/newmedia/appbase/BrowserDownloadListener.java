/*
 * Forwards each WebView download request, with all its arguments, to the owning BrowserFragment's
 * handleAdClick.
 */
package com.ss.android.newmedia.appbase;

import android.webkit.DownloadListener;

class BrowserDownloadListener implements DownloadListener {

    final BrowserFragment outer;

    BrowserDownloadListener(BrowserFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        outer.handleAdClick(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
