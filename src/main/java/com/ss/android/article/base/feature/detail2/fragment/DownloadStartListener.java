/*
 * WebView download listener that hands each download request to the fragment's startDownload
 * unchanged, passing its url, user agent, content disposition, mime type and length.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final ArticleDetailFragment fragment;

    DownloadStartListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.fragment.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
