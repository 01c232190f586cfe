/*
 * Serves the detail page's own document from a cache entry instead of the network, through the
 * WebView request hook inherited via DetailWebViewClient. Only the url last given to setUrl, or
 * that url followed by a fragment carrying a tt_font= parameter, is intercepted; every other
 * request returns null and loads normally. The cached bytes come from the weakly held
 * DetailWebViewListener and are wrapped with the mime type and charset parsed from the entry's
 * stored content type.
 */
package com.ss.android.article.base.feature.detail.view;

import android.annotation.TargetApi;
import android.util.Pair;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.detail2.DetailWebViewListener;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.newmedia.cache.CacheEntry;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * WebViewClient that answers requests for the page url from the cache.
 *
 */
@TargetApi(11)
public class CacheWebViewClient extends DetailWebViewClient {

    private static final String TAG = NewDetailActivity.TAG;

    public CacheWebViewClient(DetailWebViewListener viewRef) {
        super(viewRef);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resp = null;
        if (TtUtils.isHttpUrl(url)) {
            // Reads the volatile page url once, so the equality test and the fragment test below
            // compare against the same value even if setUrl runs meanwhile on another thread.
            String pageUrl = this.url;
            if (!url.equals(pageUrl)) {
                boolean match = false;

                int sharpIndex = url.indexOf('#');
                if (sharpIndex > 0) {
                    int idx_b = url.indexOf("tt_font=", sharpIndex);
                    if (idx_b > sharpIndex) {
                        match = url.substring(0, idx_b - 1).equals(pageUrl);
                    }
                }

                if (!match) {
                    return resp;
                }
            }
            if (Logger.debug()) {
                Logger.d(TAG, "try interceptRequest " + url);
            }
            long t = System.currentTimeMillis();
            // A listener that was never set or has been collected leaves the entry null, so the
            // request falls through to the network.
            DetailWebViewListener listener = viewRef != null ? viewRef.get() : null;
            CacheEntry cacheEntry = null;
            if (resp == null && listener != null) {
                cacheEntry = listener.interceptRequest(url);
            }
            // Only a 200 entry with non-empty data becomes a response; any other status or empty
            // data returns null.
            if (cacheEntry != null && cacheEntry.statusCode == 200 && cacheEntry.data != null && cacheEntry.data.length > 0) {
                Pair<String, String> pair = NetworkUtils2.parseContentType(cacheEntry.contentType);
                String mimeType = null;
                String enc = null;
                if (pair != null) {
                    mimeType = pair.first;
                    // A missing or unsupported charset leaves the encoding null rather than
                    // handing the WebView a name it cannot decode; a null parse result leaves the
                    // mime type null too.
                    if (pair.second != null && Charset.isSupported(pair.second)) {
                        enc = pair.second;
                    }
                }
                resp = new WebResourceResponse(mimeType, enc, new ByteArrayInputStream(cacheEntry.data));
            }


            // In debug builds t is reused: it holds the start time above and the elapsed
            // milliseconds here.
            if (Logger.debug()) {
                t = System.currentTimeMillis() - t;
                String tag = resp != null ? "hit memory cache" : "miss";
                Logger.d(TAG, "interceptRequest take " + t + " ms " + url + " " + tag);
            }
        }

        return resp;
    }

}
